package oscar.entity.states.actions;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Entity;

import oscar.entity.states.IdleState;
import oscar.entity.states.JumpingState;

/**
 * Arranges to have the entity start or stop jumping.
 */
public class JumpAction extends StateAction {
  
  public JumpAction(Entity entity) {
    super(entity, JumpingState.class);

    // Try to return to the Idle state when jumping action is over.
    setPreviousState(IdleState.class);
  }

  @Override
  protected boolean doCancel() {
    // Cancel removes only the concurrent JumpingState; the Idle previous state is used by the
    // inherited reset, which switches the primary state.
    getEntity().getFsm().removeConcurrentState(JumpingState.class);
    return true;
  }

  @Override
  protected boolean doExecute() {
    getEntity().getFsm().addConcurrentState(JumpingState.class);
    return true;
  }
  
   @Override
    protected boolean doUpdate(TimeStep timeStep) {
         return true;
    }

}
