/*
 * A weapon whose firing is driven by a machinegun firing strategy kept in a field. The constructor
 * wraps that strategy in the weapon's fire component. Use starts firing and runs the base use only
 * when the strategy reports it can fire. stopUse tells the strategy to stop.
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
import oscar.entity.weapon.components.MachinegunFiringStrategy;

public class Machinegun extends Weapon {

    
    private MachinegunFiringStrategy firingStrategy;
    
    public Machinegun(ScriptEngine scriptEngine, PhysicsSystem physicsSystem,
                StateFactory<Entity> stateFactory, EntDict data, PhysicsObject physObj) throws MyriadException {
        
        super(scriptEngine, physicsSystem, stateFactory, data, physObj);
        
        firingStrategy = new MachinegunFiringStrategy(physicsSystem, data);
        setFireComponent(new FireComponent(this, firingStrategy));
    }
    
    
    @Override
    protected void doUse() {

        // When the strategy refuses, neither startFire nor the base use runs, so the call does
        // nothing.
        if(firingStrategy.canFire()) {

            firingStrategy.startFire();
            super.doUse();
        }
       
    }
    

    @Override
    public void stopUse() {
        // Only the strategy is stopped here; the base stopUse is not called.
        firingStrategy.stopFire();
        
    }





}
