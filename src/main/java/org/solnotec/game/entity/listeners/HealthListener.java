package org.solnotec.game.entity.listeners;

import org.solnotec.core.listener.EventListener;
import org.solnotec.core.listener.EventMethod;
import org.solnotec.game.entity.listeners.events.HealthEvent;

/**
 * An interface for listening to a {@linkplain HealthEvent health change event}.
 * 
 * @see HealthEvent
 * @see LifeSpanComponent
 */
public interface HealthListener extends EventListener
{
    /**
     * The method that receives a {@linkplain HealthEvent health change event}. The event is fired
     * after an entity's
     * {@linkplain LifeSpanComponent#setCurrentHealth(int) current health has been set} to a new
     * value.
     * 
     * @param evnt
     *            The health change event.
     */
    @EventMethod
    void onHealthChange( HealthEvent evnt );
}
