/*
 * A weapon built around a shotgun firing strategy. Once the base weapon is constructed, the
 * strategy is wrapped in a new fire component that is set on the weapon. The strategy is then
 * linked back to that same component as its parent.
 */
package oscar.entity.weapon;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.fsm.StateFactory;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.ds.EntDict;

import oscar.entity.weapon.components.FireComponent;
import oscar.entity.weapon.components.FiringStrategy;
import oscar.entity.weapon.components.ShotgunFiringStrategy;

public class Shotgun extends Weapon {


    public Shotgun(ScriptEngine scriptEngine, PhysicsSystem physicsSystem,
                StateFactory<Entity> stateFactory, EntDict data, PhysicsObject physObj) throws MyriadException {
        
        super(scriptEngine, physicsSystem, stateFactory, data, physObj);
        
        FiringStrategy firingStrategy = new ShotgunFiringStrategy(physicsSystem, data);
        setFireComponent(new FireComponent(this, firingStrategy));
        // The component is read back through getFireComponent, so this line must come after
        // setFireComponent or the parent would not be the new component.
        firingStrategy.setParentComponent(getFireComponent());
    }
    



}
