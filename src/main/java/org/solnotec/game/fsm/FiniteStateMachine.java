package org.solnotec.game.fsm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.solnotec.core.TimeStep;
import org.solnotec.shared.ds.ConcurrentHashSet;

/**
 * A design pattern in which state transitions and actions are triggered by pre-defined conditions
 * in such a way that the specified actions associated with the condition are executed only when the
 * condition is true.
 *
 * @param <T>
 *            The type of the object that contains this state machine.
 */
public class FiniteStateMachine< T >
{
    /**
     * The current state of the state machine.
     */
    private State< T > currentState;

    /**
     * A default state. This state is activated if the current state is finished and no state is
     * queued. If this field contains null, then the final state is technically achived (i.e. an
     * end-state).
     */
    private State< T > defaultState;

    /**
     * The queue of states. When the current state is finished, the next queued state is taken off
     * in a first-in-first-out fashion and becomes the current state.
     */
    private Queue< State< T > > queuedStates;
    /**
     * The set of concurrent states. A concurrent state is a state that is activated and updated
     * concurrently with the current state.
     */
    private Set< State< T > > concurrentStates;

    /**
     * The "state" of the object that owns this state machine.
     *
     * @see #update(TimeStep)
     */
    private T stateData;

    /**
     * The list of listeners for this state machine.
     */
    private List< FsmListener< T > > listeners;
    /**
     * The possible states for this state machine, mapped by their class.
     *
     * @see #addState(State)
     */
    private Map< Class< ? >, State< T > > states;

    /**
     * Create a new <tt>FiniteStateMachine</tt>.
     *
     * @param stateData
     *            The state of the object that owns this state machine. <b>Important:</b> This value
     *            ineritly represents the object's state. It does not represent the current state of
     *            the state machine. See {@link #getCurrentState()} if you need the current state of
     *            the state machine.
     */
    public FiniteStateMachine( T stateData )
    {
        // The owner's data is passed to every enter, update and exit call. With no current state,
        // update only runs concurrent states until changeState is called.
        this.stateData = stateData;

        currentState = null;
        defaultState = null;

        listeners = new ArrayList<>( 2 );
        queuedStates = new LinkedList<>();
        states = new HashMap<>();
        // Being a set, adding the same state again enters it again but stores it once.
        concurrentStates = new ConcurrentHashSet<>();
    }

    /**
     * Enters a state and adds it as a concurrent state. This method will do nothing if the
     * specified state does not exist in this state machine.
     *
     * @param stateClass
     *            The state class.
     */
    public void addConcurrentState( Class< ? > stateClass )
    {
        // The states map holds one instance per class, so this can be the same instance as the
        // current state, which would then be updated twice per update call.
        if ( containsState( stateClass ) )
        {
            State< T > state = getState( stateClass );
            state.enter( stateData );

            concurrentStates.add( state );
            // This event carries the added concurrent state, while removal reports the current
            // state instead.
            fireChangeStateEvent( state );
        }
    }

    /**
     * Gets the current concurrent states.
     *
     * @return The current concurrent states.
     */
    public Collection< State< T > > getCurrentConcurrentStates()
    {
        // Returns the live set itself; changing it directly skips enter and exit.
        return concurrentStates;
    }

    /**
     * Finishes, exits and removes a specific concurrent state. If the state does not exist in this
     * state machine, then it will be ignored.
     *
     * @param stateClass
     *            The state class.
     */
    public void removeConcurrentState( Class< ? > stateClass )
    {
        // Acts on the registered instance even if it was never added as concurrent; if that
        // instance is the current state, it is finished and exited here, and the next update moves
        // on.
        if ( containsState( stateClass ) )
        {
            State< T > state = getState( stateClass );
            state.finish();
            state.exit( stateData );

            concurrentStates.remove( state );
            // Carries the current state, which may be null.
            fireChangeStateEvent( getCurrentState() );
        }
    }

    /**
     * Exits and removes all concurrent states.
     */
    public void removeAllConcurrentStates()
    {
        // Exits without finishing and fires no event; enter clears the finished flag if a state is
        // added again.
        for ( State< T > state : concurrentStates )
        {
            state.exit( stateData );
        }
        concurrentStates.clear();
    }

    /**
     * Determines if a state of the specified class has been added to the state machine.
     *
     * @param stateClass
     *            The state class.
     * @return <tt>True</tt> if the specified state exists in the state machine; otherwise,
     *         <tt>false</tt>.
     */
    public boolean containsState( Class< ? > stateClass )
    {
        return states.containsKey( stateClass );
    }

    /**
     * Gets the specific state matching the specified state class.
     *
     * @param stateClass
     *            The state class.
     * @return The specific state requested or <tt>null</tt> if a state matching the specified
     *         attribute does not exist.
     */
    public State< T > getState( Class< ? > stateClass )
    {
        return states.get( stateClass );
    }

    /**
     * Changes to a existing state matching the specified state class. If the state class does
     * not exist within the state machine, the state machine will not transist its current state.
     *
     * @param stateClass
     *            The state class.
     */
    public void changeState( Class< ? > stateClass )
    {
        // Exits and re-enters even when the target is already current. Queued states are left in
        // place.
        if ( containsState( stateClass ) )
        {
            setCurrentState( getState( stateClass ) );
        }
    }

    /**
     * Adds a new state to this state machine. If two states share the same class, the old state
     * will be replaced by the new state.
     *
     * @param state
     *            The state. By adding a new state, this method does not change the state machine.
     */
    public void addState( State< T > state )
    {
        // Keyed by exact runtime class, so lookups with a superclass or interface find nothing,
        // and only one instance per class is kept.
        states.put( state.getClass(), state );
    }

    /**
     * Removes the state with the same class as the specified state from this state machine. This
     * method does nothing if no such state exists. The current, queued and concurrent states are
     * not changed.
     *
     * @param state
     *            The state. By removing a new state, this method does not change the state machine.
     */
    public void removeState( State< T > state )
    {
        // Removes whatever instance is stored under that class, even if it is not the one passed.
        states.remove( state.getClass() );
    }

    /**
     * Removes all existing states from the state machine. The current, queued and concurrent
     * states are not changed.
     */
    public void removeAllStates()
    {
        states.clear();
    }

    /**
     * Gets all known states.
     *
     * @return A collection of all states.
     * @see #addState(State)
     * @see #removeState(State)
     */
    public Collection< State< T > > getStates()
    {
        // A live view of the map: later adds and removes show through it.
        return states.values();
    }

    /**
     * Queues a specified state to be transited. This state may or may not be used by the running
     * state machine. This method does nothing if the specified state is not a valid state.
     *
     * @param stateClass
     *            The state class.
     */
    public void queueState( Class< ? > stateClass )
    {
        if ( containsState( stateClass ) )
        {
            // The queue holds instances, so a state replaced later through addState still runs as
            // the old instance. The same class may be queued more than once.
            queueState( getState( stateClass ) );
        }
    }

    /**
     * Queues a specified state to be transited. This state may or may not be used by the running
     * state machine.
     *
     * @param state
     *            The state queue transition.
     */
    private void queueState( State< T > state )
    {
        queuedStates.add( state );
    }

    /**
     * Determines if the current state or an active concurrent state equals the specified state.
     *
     * @param state
     *            The state.
     * @return <tt>True</tt> if the current state or an active concurrent state equals the specified
     *         state; otherwise, <tt>false</tt>.
     */
    public boolean inState( Class< ? > state )
    {
        boolean result = false;
        if ( currentState != null )
        {
            // Exact class equality: a subclass of the given class does not match.
            result = currentState.getClass().equals( state );
        }
        if ( !result )
        {
            for ( State< T > s : concurrentStates )
            {
                if ( s.getClass().equals( state ) )
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Updates the current state as well as concurrent states. If the current state is finished,
     * the next queued state, or else the default state, becomes the current state instead of
     * updating. Finished concurrent states are exited and removed.
     *
     * @param timeStep
     *            The current time step (i.e. the time elapsed since the last update call).
     * @see State#finish()
     */
    public void update( TimeStep timeStep )
    {
        State< T > currentState = getCurrentState();

        if ( currentState != null )
        {
            // A transition and an update never happen in the same call; the newly entered state is
            // first updated on the next call.
            if ( currentState.isFinished() )
            {
                if ( !queuedStates.isEmpty() )
                {
                    // Pick the topmost element off the queue...
                    setCurrentState( queuedStates.poll() );
                }
                else
                {
                    // With an empty queue and no default, the finished state stays current and is
                    // neither updated nor exited on every later call.
                    State< T > defaultState = getDefaultState();
                    if ( defaultState != null )
                    {
                        // If the default is the finished state itself, it is exited and
                        // re-entered, which clears its finished flag.
                        setCurrentState( defaultState );
                    }
                }
            }
            else
            {
                currentState.update( stateData, timeStep );
            }
        }

        Iterator< State< T > > it = concurrentStates.iterator();
        while ( it.hasNext() )
        {
            State< T > state = it.next();

            // A state that finishes during its own update here is exited on the next call.
            if ( state.isFinished() )
            {
                // Unlike the current state, a finished concurrent state is always exited and
                // dropped here.
                state.exit( stateData );
                if ( getCurrentState() != null )
                {
                    // Fired only when a current state exists, and carries that state rather than
                    // the removed one.
                    fireChangeStateEvent( getCurrentState() );
                }
                it.remove(); // Remove the finished concurrent state
            }
            else
            {
                state.update( stateData, timeStep );
            }
        }
    }

    /**
     * Gets the current state.
     *
     * @return The current state, or <tt>null</tt> if no such state exists.
     */
    public State< T > getCurrentState()
    {
        return currentState;
    }

    /**
     * Sets the current state. Exits the previous state, enters the new one and fires a state change
     * event. Passing <tt>null</tt> clears the current state without exiting it or firing an event.
     *
     * @param currentState
     *            The new current state.
     */
    private void setCurrentState( State< T > currentState )
    {
        if ( currentState != null )
        {
            // Exit of the old state runs before enter of the new one; the same instance gets exit
            // then enter.
            if ( this.currentState != null )
            {
                this.currentState.exit( stateData );
            }

            this.currentState = currentState;
            this.currentState.enter( stateData );

            fireChangeStateEvent( this.currentState );
        }
        else
        {
            this.currentState = null;
        }
    }

    /**
     * Gets the default state.
     *
     * @return The default state or <tt>null</tt> if the final state is technically achieved (i.e.
     *         an end-state).
     */
    public State< T > getDefaultState()
    {
        return defaultState;
    }

    /**
     * Sets the default state.
     *
     * @param defaultState
     *            The default state class. If no such state exists in the state machine, the
     *            default state becomes <tt>null</tt> (an end-state).
     */
    public void setDefaultState( Class< ? > defaultState )
    {
        // An unregistered class quietly yields null. The instance is captured now, so a later
        // addState for that class does not change the default.
        this.defaultState = getState( defaultState );
    }

    /**
     * Fires the {@linkplain StateEvent state event} whenever a state has changed.
     *
     * @param state
     *            The new state that has been changed.
     */
    protected void fireChangeStateEvent( State< T > state )
    {
        // One event object is shared by all listeners.
        StateEvent< T > evnt = new StateEvent<>( state, stateData );
        // Size is read once: listeners added during dispatch first hear the next event, and none
        // may be removed during dispatch.
        for ( int i = 0, size = listeners.size(); i < size; i++ )
        {
            FsmListener< T > l = listeners.get( i );
            l.onChangeState( evnt );
        }
    }

    /**
     * Adds the specified state listener to receive state events.
     *
     * @param l
     *            The state listener.
     */
    public void addFsmListener( FsmListener< T > l )
    {
        // Duplicates are allowed and each copy is called; remove drops only the first occurrence.
        listeners.add( l );
    }

    /**
     * Removes the specified state listener so that it no longer receives state events.
     *
     * @param l
     *            The state listener.
     */
    public void removeFsmListener( FsmListener< T > l )
    {
        listeners.remove( l );
    }
}
