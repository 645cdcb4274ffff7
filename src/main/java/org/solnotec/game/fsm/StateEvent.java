package org.solnotec.game.fsm;

import org.solnotec.core.listener.Event;

/**
 * An event that notifies objects when a state has been entered, updated, exited or changed.
 */
public class StateEvent< T > extends Event
{
    // The serial version UID for serialization
    private static final long serialVersionUID = -6593453054025748285L;

    private T stateData;

    /**
     * Creates a state event.
     *
     * @param state
     *            The representative that fired this state event.
     * @param stateData
     *            The state data.
     */
    public StateEvent( Object state, T stateData )
    {
        // The source is the state; FiniteStateMachine may pass a null current state when a
        // concurrent state is removed.
        super( state );

        setStateData( stateData );
    }

    /**
     * Gets the source of the event.
     *
     * @return The current state that this state event represents.
     */
    @SuppressWarnings("unchecked")
    public State< T > getState()
    {
        // Unchecked: a source that is not a State fails here with ClassCastException. A null
        // source returns null.
        return ( State< T > ) getSource();
    }

    public T getStateData()
    {
        return stateData;
    }

    public void setStateData( T stateData )
    {
        this.stateData = stateData;
    }
}
