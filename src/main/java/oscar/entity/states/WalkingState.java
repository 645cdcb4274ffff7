package oscar.entity.states;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Direction;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.fsm.EntityState;
import org.solnotec.game.fsm.FiniteStateMachine;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsUtil;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

public class WalkingState extends EntityState {

    public WalkingState(PhysicsSystem system, EntDict data) {
        super(system, data);
    }

    @Override
    protected void load(EntDict data) {
        
    }

    @Override
    protected void doEnter(Entity stateData) {
        //Entity walking could be represented as a sudden movement applied to the Entity's PhysObject, 
        //so there is no animation or state that needs setup or teardown before/after walking
    }

    @Override
    protected void doExit(Entity stateData) {
        //There is no state data to store for walking
    }

    @Override
    protected void doUpdate(Entity stateData, TimeStep timeStep) {
        
        PhysicsObject physObj = stateData.getPhysicsObject();
        Vector2f baseSpeed = physObj.getBaseSpeed();
        Vector2f forward = physObj.getForward();
        Vector2f movement = new Vector2f();
        
        // The walk step is baseSpeed combined with forward, recomputed every update from the
        // current facing.
        Vector2f.Vector2fMult(baseSpeed, forward, movement);
        
        //TODO This direction stuff is sloppy programming, write something better later
        Direction direction = Direction.toDirection(forward);
        
        //can't walk up if jumping
        if(stateData.getFsm().inState(JumpingState.class)) {
                
            // While jumping, any northward facing zeroes the vertical part so walking can't add
            // lift to a jump.
            if( direction.equals(Direction.NORTH) || 
                direction.equals(Direction.NORTH_EAST) ||
                direction.equals(Direction.NORTH_WEST) ) {
                
                movement.y = 0;
            }
        }
        
        // Applied as an impulse on every update, so movement continues for as long as the state
        // stays active.
        physObj.applyImpulse(movement, Vector2f.ZERO_VECTOR);
        
        FiniteStateMachine<Entity> fsm = stateData.getFsm();
        
        // Walking off a ledge adds FallingState alongside walking. This is skipped while jumping,
        // since JumpingState handles its own landing.
        if( !fsm.inState(JumpingState.class) &&
            !PhysicsUtil.onGround(getPhysicsSystem(), physObj)) {
            
            fsm.addConcurrentState(FallingState.class);
        }
    }
}
