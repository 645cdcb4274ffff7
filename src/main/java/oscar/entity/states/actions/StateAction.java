package oscar.entity.states.actions;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.fsm.State;

/**
 * Arranges for a entity to start doing an action that causes it to change the
 * state of the entity for as long as the action is being done.
 */
public class StateAction extends EntityAction {

  private Class<?> stateClass;
  private Class<?> prevState;

  public StateAction(Entity entity, Class<?> stateClass) {
    super(entity);
    this.stateClass = stateClass;

    // Remember what the current state is, just in case the action is
    // cancelled.
    State<Entity> state = entity.getFsm().getCurrentState();
    // With no current state yet, prevState stays null and cancel and reset leave the FSM
    // untouched.
    if (state != null) {
      prevState = state.getClass();
    }
  }

  /**
   * Lets a subclass name a fixed return state, overriding the one captured at construction.
   */
  protected void setPreviousState(Class<?> prevStateClass) {
    prevState = prevStateClass;
  }

  @Override
  protected boolean doCancel() {
    if (prevState != null) {
      getEntity().getFsm().changeState(prevState);
    }

    return true;
  }

  @Override
  protected boolean doExecute() {
    // force the state change
    getEntity().getFsm().changeState(stateClass);
    return true;
  }

  @Override
  protected void doReset() {
    if (prevState != null) {
      getEntity().getFsm().changeState(prevState);
    }
  }
  
   @Override
    protected boolean doUpdate(TimeStep timeStep) {
         return true;
    }

}
