/*
 * A no-op entity state that keeps only the priority EntityState reads from its data; subclasses
 * can override just the hooks they need.
 */
package org.solnotec.game.entity.fsm;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Entity;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

/**
 * An entity state whose methods do nothing.
 */
public class EntityStateAdapter extends EntityState
{

    public EntityStateAdapter( PhysicsSystem physicsSystem, EntDict data )
    {
        // This call runs load before any subclass field initializers, so overrides of load must
        // not rely on them.
        super( physicsSystem, data );
    }

    @Override
    protected void load( EntDict data )
    {
    }

    @Override
    protected void doEnter( Entity stateData )
    {
    }

    @Override
    protected void doExit( Entity stateData )
    {
    }

    @Override
    protected void doUpdate( Entity stateData, TimeStep timeStep )
    {
    }

}
