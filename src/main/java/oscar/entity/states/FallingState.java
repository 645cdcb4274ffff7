/*
 * Holds an entity in a falling state, checking once per update whether physics reports it on the
 * ground, and finishes when it lands. Entering and exiting are left to EntityStateAdapter.
 */
package oscar.entity.states;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.fsm.EntityStateAdapter;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsUtil;
import org.solnotec.shared.ds.EntDict;

public class FallingState extends EntityStateAdapter {

    public FallingState(PhysicsSystem system, EntDict data) {
        super(system, data);
    }

    @Override
    protected void doUpdate(Entity stateData, TimeStep timeStep) {
        if(PhysicsUtil.onGround(getPhysicsSystem(), stateData.getPhysicsObject())) {
            finish();
        }
    }
}
