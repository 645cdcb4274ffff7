package org.solnotec.game.entity.listeners;

import org.solnotec.core.listener.EventListener;
import org.solnotec.core.listener.EventMethod;
import org.solnotec.game.entity.listeners.events.ItemEvent;

/**
 * An interface for listening to an {@linkplain ItemEvent item event}.
 * 
 * @see ItemEvent
 * @see InventoryComponent
 */
public interface InventoryListener extends EventListener
{
    /**
     * The method that receives an {@linkplain ItemEvent item event}. The event is fired after an
     * item is {@link InventoryComponent#addItem(Item) added} or
     * {@link InventoryComponent#removeItem(Item) removed} to the inventory. The event is also fired
     * after an item is {@link InventoryComponent#setActiveItem(String) activated}.
     * 
     * @param evnt
     *            The item event.
     */
    @EventMethod
    void onInventoryChange( ItemEvent evnt );
}
