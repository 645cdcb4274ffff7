package org.solnotec.game.fsm;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

/**
 * A factory interface for creating {@link State state} objects.
 */
public interface StateFactory<T>
{
    /**
     * Builds a state from its data; failures surface as MyriadException rather than a null result.
     */
    State< T > newState( PhysicsSystem physicsSystem, String activeState, EntDict data )
            throws MyriadException;

    /**
     * FiniteStateMachine lookups need the exact runtime class of a registered state.
     */
    Class<?> getStateClass( String name ) throws MyriadException;

}
