package org.solnotec.game.entity.listeners.events;

import org.solnotec.core.listener.Event;
import org.solnotec.game.entity.Entity;

/**
 * An event about one entity.
 * 
 * @see Entity
 */
public class EntityEvent extends Event
{
    // The serial version UID for serialization
    private static final long serialVersionUID = 2263170410617381522L;

    /**
     * The entity this event is about.
     */
    private Entity entity;

    /**
     * Creates a new entity event.
     * 
     * @param source
     *            The entity or component that fired this event.
     * @param entity
     *            The entity this event is about.
     */
    public EntityEvent( Object source, Entity entity )
    {
        super( source );

        this.entity = entity;
    }

    public Entity getEntity()
    {
        return entity;
    }
}
