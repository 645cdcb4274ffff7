package org.solnotec.game.fsm;

import org.solnotec.core.TimeStep;
import org.solnotec.core.listener.EventListener;

/**
 * A listener that is notified when a state has been entered, updated or exited.
 */
public interface StateListener< T > extends EventListener
{
    /**
     * The method that receives a {@linkplain StateEvent state event} when the state is entered.
     * 
     * @param evnt
     *            The state event.
     */
    void onEnter( StateEvent< T > evnt );

    /**
     * The method that receives a {@linkplain StateEvent state event} upon state update.
     * 
     * @param evnt
     *            The state event.
     * @param timeStep
     *            The current time step (i.e. the time elapsed since the last update call).
     */
    void onUpdate( StateEvent< T > evnt, TimeStep timeStep );

    /**
     * The method that receives a {@linkplain StateEvent state event} when the state is exited.
     * 
     * @param evnt
     *            The state event.
     */
    void onExit( StateEvent< T > evnt );
}
