package oscar.entity.states;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.fsm.EntityState;
import org.solnotec.game.fsm.FiniteStateMachine;
import org.solnotec.game.fsm.State;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

public class DyingState extends EntityState {

    /**
     * Counted down in place by doUpdate; the entity is deleted once this reaches zero or below.
     */
    private TimeUnit timeToRest;
    private Rectangle dieBounds;

    public DyingState(PhysicsSystem system, EntDict data) {
        super(system, data);
        timeToRest = new TimeUnit();
        timeToRest.setTime(data.getFloat("timeToRest", 5f));//default death time
        
        dieBounds = new Rectangle();
        // When newBounds is absent the corpse bounds default to 30 by 10 at the origin.
        dieBounds.setBounds(data.getRectangle("newBounds", new Rectangle(0, 0, 30, 10)));
    }
    
    @Override
    protected void load(EntDict data) {
        
    }

    @Override
    protected void doEnter(Entity stateData) {
        
        FiniteStateMachine<Entity> fsm = stateData.getFsm();
        
        // Captured before cancelling actions, since cancelAndClear may switch the machine to
        // another state.
        State<Entity> currentState = fsm.getCurrentState();
        
        //entity cancels any actions it is doing, and cannot do any more
        stateData.getActionPlayer().setLocked(true);
        stateData.getActionPlayer().cancelAndClear();

        //entity can no longer do anything other than resting for timeToRest seconds
        State<Entity> updatedState = fsm.getCurrentState();
        // If cancelling moved the machine elsewhere, go back to the state captured above so
        // nothing overrides dying.
        if(!updatedState.equals(currentState)) {
            fsm.changeState(currentState.getClass());
        }
        
        //The bounds change to lay the corpse flat on the ground
        PhysicsObject physObj = stateData.getPhysicsObject();
        physObj.setBoundingRect(dieBounds);
    }

    @Override
    protected void doExit(Entity stateData) {
        
    }

    @Override
    protected void doUpdate(Entity stateData, TimeStep timeStep) {
        
        //TODO Set the Entity class up so that it can play death animations
        
        
        //wait until the body has decayed
        TimeUnit.TimeUnitMinus(timeToRest, timeStep.getElapsedTime(), timeToRest);
        
        // Uses lessThanEq rather than equality because one frame's elapsed time rarely lands
        // exactly on zero.
        if(timeToRest.lessThanEq(TimeUnit.ZERO)) {
            //destruction
            stateData.delete();
        }
    }
}
