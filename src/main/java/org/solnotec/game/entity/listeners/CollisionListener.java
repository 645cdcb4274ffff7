package org.solnotec.game.entity.listeners;

import org.solnotec.core.listener.EventListener;
import org.solnotec.core.listener.EventMethod;
import org.solnotec.game.entity.listeners.events.CollisionEvent;

/**
 * An interface for listening to a {@linkplain CollisionEvent collision event}.
 * 
 * @see CollisionEvent
 */
public interface CollisionListener extends EventListener
{
    /**
     * The method that receives a {@linkplain CollisionEvent collision event}. The event is fired
     * after an entity has collided with another entity.
     * 
     * @param evnt
     *            The collision event.
     */
    @EventMethod
    void onCollision( CollisionEvent evnt );
}
