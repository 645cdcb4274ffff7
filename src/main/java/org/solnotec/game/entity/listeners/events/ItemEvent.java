package org.solnotec.game.entity.listeners.events;

import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.Item;

/**
 * An event fired when an item has been {@link #isItemRemoved() added} or {@link #isItemRemoved()
 * removed} from the inventory. The event is also fired when an item is
 * {@link InventoryComponent#setActiveItem(String) activated}.
 * 
 * @see Entity
 * @see Item
 * @see InventoryComponent
 * @see InventoryListener
 */
public class ItemEvent extends EntityEvent
{
    // The serial version UID for serialization
    private static final long serialVersionUID = 1482734014972508680L;

    /**
     * The item that was used in the inventory operation.
     */
    private Item item;

    /**
     * <tt>True</tt> if an item was removed; <tt>false</tt> otherwise.
     */
    private boolean itemRemoved;

    /**
     * Creates a new item event.
     *
     * @param source
     *            An entity or component that fired this item event.
     * @param entity
     *            The inventory entity.
     * @param item
     *            The item that was used in the inventory operation.
     * @param itemRemoved
     *            <tt>True</tt> if an item has been removed; otherwise, <tt>false</tt> if an item has
     *            been added.
     */
    public ItemEvent( Object source, Entity entity, Item item, boolean itemRemoved )
    {
        super( source, entity );

        this.item = item;
        // One flag covers both operations, false for added and true for removed. No field here
        // tells an activation apart from an addition, so a listener must know it another way.
        this.itemRemoved = itemRemoved;
    }

    /**
     * Creates a new item event. By default, this constructor assumes an item has been added to the
     * inventory. The {@link #isItemRemoved() item removed property} is automatically set to
     * <tt>false</tt> by using this constructor.
     *
     * @param source
     *            An entity or component that fired this item event.
     * @param entity
     *            The inventory entity.
     * @param item
     *            The item that was used in the inventory operation.
     */
    public ItemEvent( Object source, Entity entity, Item item )
    {
        // Defaults to an addition; a removal needs the four-argument constructor or a later
        // setItemRemoved(true).
        this( source, entity, item, false );
    }

    /**
     * Gets the item that was added to, or removed from, the inventory. This method can also return
     * the active item in the inventory upon
     * {@link InventoryComponent#setActiveItem(String) item activation}.
     *
     * @return The item that was used in the inventory operation.
     */
    public Item getItem()
    {
        // On activation this is the item that became active, not one that was added.
        return item;
    }

    /**
     * Sets the item that was added to, or removed from, the inventory.
     *
     * @param item
     *            The item that was used in the inventory operation.
     */
    public void setItem( Item item )
    {
        // Setters change this instance in place, so any other holder of the same event sees the
        // new item or flag.
        this.item = item;
    }

    /**
     * Determines if an item has been removed from the inventory.
     *
     * @return <tt>True</tt> if an item has been removed; otherwise, <tt>false</tt> if an item has
     *         been added.
     */
    public boolean isItemRemoved()
    {
        return itemRemoved;
    }

    /**
     * Sets if an item has been removed from the inventory.
     *
     * @param itemRemoved
     *            <tt>True</tt> if an item has been removed; otherwise, <tt>false</tt> if an item
     *            has been added.
     */
    public void setItemRemoved( boolean itemRemoved )
    {
        this.itemRemoved = itemRemoved;
    }
}
