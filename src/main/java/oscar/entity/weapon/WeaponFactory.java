/*
 * Builds weapons by name from a data dictionary, using collaborators passed once to the
 * constructor. Each call creates a physics object from the dictionary's physicsRef template and
 * builds the weapon. It attaches a bullet fire listener to the fire component's dispatcher, faces
 * the weapon north and sets it holstered. Finally it registers the weapon with the entity manager
 * and returns it. A machinegun gets its own subclass, while other names become a plain weapon
 * whose firing strategy is chosen by name.
 */
package oscar.entity.weapon;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.core.listener.EventDispatcher;
import org.solnotec.game.entity.Direction;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityManager;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.fsm.StateFactory;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsTemplateCache;
import org.solnotec.render.particle.EmitterManager;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.ds.EntDict;

import oscar.entity.weapon.components.FireComponent;
import oscar.entity.weapon.components.FiringStrategy;
import oscar.entity.weapon.components.ShotgunFiringStrategy;
import oscar.entity.weapon.components.SniperFiringStrategy;
import oscar.entity.weapon.components.listener.event.FireEvent;
import oscar.entity.weapon.states.HolsteredState;

public class WeaponFactory {


    private ScriptEngine scriptEngine;
    private PhysicsSystem physicsSystem;
    private StateFactory<Entity> stateFactory;
    private PhysicsTemplateCache physicsCache;
    private EmitterManager emitterManager;
    private EntityManager entityManager;



    public WeaponFactory(EntityManager entityManager, EmitterManager emitterManager, ScriptEngine scriptEngine,
            PhysicsSystem physicsSystem, StateFactory<Entity> stateFactory) {

        this.entityManager = entityManager;
        this.emitterManager = emitterManager;
        this.scriptEngine = scriptEngine;
        this.physicsSystem = physicsSystem;
        this.stateFactory = stateFactory;
        
        // The template cache is fetched once here and reused by every createWeapon call.
        physicsCache = physicsSystem.getPhysicsCache();
    }



    public Weapon createWeapon(String weaponName, EntDict data) throws MyriadException {



        // The physics object is created before the name is checked, so every branch uses the same
        // template lookup.
        PhysicsObject weaponPhysicsObj = physicsCache.create(data.getStr("physicsRef"));


       // Names are matched ignoring case, so MachineGun and machinegun both take this branch.
       if(weaponName.equalsIgnoreCase("machinegun")) {

           Machinegun machinegun =
                 new Machinegun(scriptEngine, physicsSystem, stateFactory, data, weaponPhysicsObj);


            EventDispatcher dispatcher = machinegun.getFireComponent().getEventDispatcher();
            dispatcher.addEventListener(FireEvent.class, new BulletFireListener(emitterManager));


            // Every weapon leaves the factory facing north and in the holstered state, whichever
            // branch built it.
            machinegun.changeDirection(Direction.NORTH);
            machinegun.getFsm().changeState(HolsteredState.class);

            entityManager.addEntity(machinegun);

           return machinegun;

        }
       else {

           Weapon weapon = 
                   new Weapon(scriptEngine, physicsSystem, stateFactory, data, weaponPhysicsObj);

           weapon.changeDirection(Direction.NORTH);
           weapon.getFsm().changeState(HolsteredState.class);

           // For any name other than sniper or shotgun this stays null, so an unrecognised name
           // ends in an exception at or before the setParentComponent call below.
           FiringStrategy firingStrategy = null;
           if(weaponName.equalsIgnoreCase("sniper")) {
               firingStrategy = new SniperFiringStrategy(physicsSystem, data);

           }
           else if(weaponName.equalsIgnoreCase("shotgun")) {
               firingStrategy = new ShotgunFiringStrategy(physicsSystem, data);
           }

           FireComponent fireComponent = new FireComponent(weapon, firingStrategy);

           weapon.setFireComponent(fireComponent);
           // The strategy is linked to its component only after the component is set on the
           // weapon, the same order the Shotgun and Sniper constructors use.
           firingStrategy.setParentComponent(fireComponent);
   
            EventDispatcher dispatcher = fireComponent.getEventDispatcher();
            dispatcher.addEventListener(FireEvent.class, new BulletFireListener(emitterManager));

            // Registration comes last, after the fire component and its listener are wired.
            entityManager.addEntity(weapon);
           
           return weapon;

       }



    }




    

}
