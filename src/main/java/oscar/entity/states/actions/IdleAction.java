package oscar.entity.states.actions;

import org.solnotec.game.entity.Entity;

import oscar.entity.states.IdleState;

/**
 * Forces IdleState as the primary state; cancel or reset returns to the state captured at
 * construction.
 */
public class IdleAction extends StateAction {

    public IdleAction(Entity entity) {
        super(entity, IdleState.class);
    }
    
    /**
     * Completes within execute, so the actions queued behind it can start.
     */
    @Override
    protected boolean doExecute() {
        super.doExecute();
        setCompleted();
        return true;
    }
    
}
