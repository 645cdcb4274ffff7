/*
 * Implements each EntityState hook with an empty body. An entity in this state is not changed by
 * it and never leaves it by the state's own doing, and load reads nothing from the EntDict data.
 */
package oscar.entity.states;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.fsm.EntityState;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

public class OpenState extends EntityState {

    public OpenState(PhysicsSystem system, EntDict data) {
        super(system, data);
    }

    @Override
    protected void doEnter(Entity stateData) {
        
    }

    @Override
    protected void doExit(Entity stateData) {
        
    }

    @Override
    protected void doUpdate(Entity stateData, TimeStep timeStep) {
        
    }

    @Override
    protected void load(EntDict data) {
        
    }   
}
