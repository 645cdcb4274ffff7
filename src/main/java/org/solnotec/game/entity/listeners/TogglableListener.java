package org.solnotec.game.entity.listeners;

import org.solnotec.core.listener.EventListener;
import org.solnotec.core.listener.EventMethod;
import org.solnotec.game.entity.listeners.events.ToggleEvent;

/**
 * An interface for listening to an {@linkplain ToggleEvent toggle event}.
 * 
 * @see ToggleEvent
 * @see TogglableComponent
 */
public interface TogglableListener extends EventListener
{
    /**
     * The method that receives a {@linkplain ToggleEvent toggle event}. The event is fired whenever
     * an {@linkplain TogglableComponent#setActive(boolean) entity has been toggled}.
     * 
     * @param evnt
     *            The toggle event.
     */
    @EventMethod
    void onChanged( ToggleEvent evnt );
}
