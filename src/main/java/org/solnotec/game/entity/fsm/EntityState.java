package org.solnotec.game.entity.fsm;

import org.solnotec.game.entity.Entity;
import org.solnotec.game.fsm.State;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

/**
 * A state of an {@link Entity}. The state's priority is read from the <tt>priority</tt> key of its
 * data, and the data is then passed to {@link #load(EntDict)}.
 */
public abstract class EntityState extends State< Entity >
{
    private PhysicsSystem physicsSystem;

    /**
     * Holds only the physics system; everything else a subclass needs must come from the data
     * passed to load.
     */
    public EntityState( PhysicsSystem physicsSystem, EntDict data )
    {
        super( data.getInt( "priority", 0 ) );

        this.physicsSystem = physicsSystem;

        // Runs before the subclass constructor body and field initializers, so load must not rely
        // on them, and they may overwrite what load set.
        load( data );
    }

    protected PhysicsSystem getPhysicsSystem()
    {
        return physicsSystem;
    }

    protected abstract void load( EntDict data );
}
