/*
 * A weapon built around a sniper firing strategy. After the base weapon is constructed, the
 * strategy is wrapped in a fresh fire component installed on the weapon. The strategy is then
 * given that component as its parent.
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
import oscar.entity.weapon.components.SniperFiringStrategy;

public class Sniper extends Weapon {

    public Sniper(ScriptEngine scriptEngine, PhysicsSystem physicsSystem,
                StateFactory<Entity> stateFactory, EntDict data, PhysicsObject physObj) throws MyriadException {
        
        super(scriptEngine, physicsSystem, stateFactory, data, physObj);
        
        FiringStrategy firingStrategy = new SniperFiringStrategy(physicsSystem, data);
        setFireComponent(new FireComponent(this, firingStrategy));

        // This relies on setFireComponent having run just before, because the parent is fetched
        // back from the weapon rather than from a local variable.
        firingStrategy.setParentComponent(getFireComponent());
    }
    


}
