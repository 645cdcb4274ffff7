package oscar.entity.states.actions;

import org.solnotec.game.entity.Entity;

import oscar.entity.states.IdleState;
import oscar.entity.states.WalkingState;

/**
 * Arranges to have the entity start or stop walking, switching between the
 * Idle and Walking state.
 */
public class WalkAction extends StateAction {
  
  /**
   * Cancel and reset switch to IdleState rather than the state current when the action was
   * created.
   */
  public WalkAction(Entity entity) {
    super(entity, WalkingState.class);

    // Try to return to the Idle state when walking action is done.
    setPreviousState(IdleState.class);
  }

}
