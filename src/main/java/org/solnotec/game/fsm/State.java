package org.solnotec.game.fsm;

import java.util.LinkedList;
import java.util.List;

import org.solnotec.core.TimeStep;

/**
 * A representative of a state in a {@link FiniteStateMachine}.
 *
 * @param <T>
 *            The type of the object that contains the state machine.
 * @see FiniteStateMachine
 */
public abstract class State< T >
{
    /**
     * The priority of the state within its {@linkplain FiniteStateMachine state machine}. The
     * priority is important when there are multiple
     * {@linkplain FiniteStateMachine#getCurrentConcurrentStates() concurrent states} in the state
     * machine.
     */
    private int priority;
    /**
     * <tt>True</tt> if the state is finished; otherwise <tt>false</tt>.
     *
     * @see #finish()
     */
    private boolean finished;
    /**
     * The list of listeners for this state.
     */
    private List< StateListener< T > > stateListeners;

    /**
     * Creates a new state with the specified priority and no listeners.
     *
     * @param priority
     *            The priority of the state within its
     *            {@linkplain FiniteStateMachine state machine}.
     */
    protected State( int priority )
    {
        // Priority is only stored here; nothing in this class or FiniteStateMachine orders states
        // by it.
        this.priority = priority;

        stateListeners = new LinkedList<>();
        finished = false;
    }

    /**
     * Gets the priority of the state within its {@linkplain FiniteStateMachine state machine}. The
     * priority is important when there are multiple
     * {@linkplain FiniteStateMachine#getCurrentConcurrentStates() concurrent states} in the state
     * machine.
     *
     * @return The priority of the state within its state machine.
     */
    public int getPriority()
    {
        return priority;
    }

    /**
     * Sets the priority of the state within its {@linkplain FiniteStateMachine state machine}. The
     * priority is important when there are multiple
     * {@linkplain FiniteStateMachine#getCurrentConcurrentStates() concurrent states} in the state
     * machine.
     *
     * @param priority
     *            The priority of the state within its state machine.
     */
    public void setPriority( int priority )
    {
        this.priority = priority;
    }

    /**
     * Enter this state from another state. This method calls the
     * {@linkplain #doEnter(Object) doEnter} method, which provides custom state functionality.
     *
     * @param stateData
     *            The state data.
     * @see #doEnter(Object)
     * @see #update(Object, TimeStep)
     * @see #exit(Object)
     */
    public void enter( T stateData )
    {
        // Cleared before listeners and doEnter run, so a finish call from either one sticks, and
        // re-entering a finished state makes it runnable again.
        finished = false;

        // Listeners are told before doEnter, so they see the data before the state's own setup.
        fireEnterStateEvent( new StateEvent<>( this, stateData ) );
        doEnter( stateData );
    }

    /**
     * Update the state once per frame. This method calls the
     * {@linkplain #doUpdate(Object, TimeStep) doUpdate} method, which provides custom state
     * functionality.
     *
     * @param stateData
     *            The state data.
     * @param timeStep
     *            The current time step (i.e. the time elapsed since the last update call).
     * @see #enter(Object)
     * @see #doUpdate(Object, TimeStep)
     * @see #exit(Object)
     */
    public void update( T stateData, TimeStep timeStep )
    {
        // Listeners run before doUpdate on every update, including states whose hooks are empty.
        fireUpdateStateEvent( new StateEvent<>( this, stateData ), timeStep );
        doUpdate( stateData, timeStep );
    }

    /**
     * Exit this state to another state. This method calls the
     * {@linkplain #doExit(Object) doExit} method, which provides custom state functionality.
     *
     * @param stateData
     *            The state data.
     * @see #enter(Object)
     * @see #update(Object, TimeStep)
     * @see #doExit(Object)
     */
    public void exit( T stateData )
    {
        // Leaves the finished flag as it is. For the current state this runs only when another
        // state replaces it; a finished current state with nothing queued and no default is never
        // exited.
        fireExitStateEvent( new StateEvent<>( this, stateData ) );
        doExit( stateData );
    }

    /**
     * Allows the current state to <em>finish</em>. This allows the FSM to transit to another state.
     * This method will <em>not</em> call {@linkplain #exit(Object) the exit method}, but instead,
     * mark itself as completed meaning the {@linkplain FiniteStateMachine FSM} can transit to the
     * {@linkplain FiniteStateMachine#queueState(Class) next state in its queue}.
     *
     * @see #isFinished()
     * @see FiniteStateMachine#queueState(Class)
     */
    public void finish()
    {
        // Only sets a flag; the machine acts on it at its next update. It may be called from
        // doEnter or doUpdate.
        finished = true;
    }

    /**
     * Determines if this state has finished.
     *
     * @return <tt>True</tt> if the state should be considered finished. Otherwise, this method
     *         returns <tt>false</tt>, and the state machine keeps updating this state.
     * @see #finish()
     */
    public boolean isFinished()
    {
        return finished;
    }

    /**
     * Provides a way to customize the way the state is entered. This method is called whenever the
     * state is entered.
     *
     * @param stateData
     *            The state data.
     * @see #doUpdate(Object, TimeStep)
     * @see #doExit(Object)
     */
    protected abstract void doEnter( T stateData );

    /**
     * Provides a way to customize how this state is updated. This method is called every framework
     * update.
     *
     * @param stateData
     *            The state data.
     * @param timeStep
     *            The current time step (i.e. the time elapsed since the last update call).
     * @see #doEnter(Object)
     * @see #doExit(Object)
     */
    protected abstract void doUpdate( T stateData, TimeStep timeStep );

    /**
     * Provides a way to customize the way the state is exited. This method is called whenever the
     * state is finished or is transited to a new state.
     *
     * @param stateData
     *            The state data.
     * @see #doEnter(Object)
     * @see #doUpdate(Object, TimeStep)
     */
    protected abstract void doExit( T stateData );

    /**
     * Adds the specified state listener to receive change state events.
     *
     * @param listener
     *            The state listener.
     */
    public void addStateListener( StateListener< T > listener )
    {
        // Duplicates are allowed and each copy is notified; remove drops only the first
        // occurrence.
        stateListeners.add( listener );
    }

    /**
     * Removes the specified state listener so that it no longer receives change state events.
     *
     * @param listener
     *            The state listener.
     */
    public void removeStateListener( StateListener< T > listener )
    {
        stateListeners.remove( listener );
    }

    /**
     * Fires the {@linkplain org.solnotec.game.fsm.StateEvent state enter event} whenever a state has
     * been entered.
     *
     * @param event
     *            The state event.
     */
    protected void fireEnterStateEvent( StateEvent< T > event )
    {
        // Size is read once, so listeners added during dispatch wait for the next event, and none
        // may be removed during dispatch.
        for ( int i = 0, size = stateListeners.size(); i < size; i++ )
        {
            StateListener< T > l = stateListeners.get( i );
            l.onEnter( event );
        }
    }

    /**
     * Fires the {@linkplain org.solnotec.game.fsm.StateEvent state change event} whenever a state is
     * updated.
     *
     * @param event
     *            The state event.
     * @param timeStep
     *            The current time step (i.e. the time elapsed since the last update call).
     */
    protected void fireUpdateStateEvent( StateEvent< T > event, TimeStep timeStep )
    {
        for ( int i = 0, size = stateListeners.size(); i < size; i++ )
        {
            StateListener< T > l = stateListeners.get( i );
            l.onUpdate( event, timeStep );
        }
    }

    /**
     * Fires the {@linkplain org.solnotec.game.fsm.StateEvent state change event} whenever a state has
     * been exited.
     *
     * @param event
     *            The state event.
     */
    protected void fireExitStateEvent( StateEvent< T > event )
    {
        for ( int i = 0, size = stateListeners.size(); i < size; i++ )
        {
            StateListener< T > l = stateListeners.get( i );
            l.onExit( event );
        }
    }
}
