package org.solnotec.game.fsm;

import org.solnotec.core.listener.EventListener;
import org.solnotec.core.listener.EventMethod;

/**
 * A listener that is notified when the state of a {@linkplain FiniteStateMachine state machine}
 * has changed.
 */
public interface FsmListener< T > extends EventListener
{
    /**
     * The method that receives a {@linkplain StateEvent state event}. The event is fired whenever
     * the {@linkplain FiniteStateMachine#getCurrentState() current state} or the concurrent states
     * of the state machine have changed.
     *
     * @param evnt
     *            The state change event.
     */
    @EventMethod
    void onChangeState( StateEvent< T > evnt );
}
