package org.solnotec.game.entity.listeners.events;

import org.solnotec.game.entity.Entity;

/**
 * An event fired when a togglable component is switched on or off. The entity may be null.
 * 
 * @see TogglableListener
 * @see TogglableComponent
 */
public class ToggleEvent extends EntityEvent
{
    // The serial version UID for serialization
    private static final long serialVersionUID = -3541262330512862413L;

    /**
     * <tt>True</tt> if the component was switched on; otherwise, <tt>false</tt>.
     */
    private boolean isOn;

    /**
     * Creates a new toggle event.
     * 
     * @param source
     *            The component that was toggled.
     * @param entity
     *            The entity the component belongs to, or <tt>null</tt>.
     * @param isOn
     *            <tt>True</tt> if the component is now on.
     */
    public ToggleEvent( Object source, Entity entity, boolean isOn )
    {
        super( source, entity );

        this.isOn = isOn;
    }
}
