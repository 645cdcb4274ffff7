package org.solnotec.game.entity.listeners.events;

import org.solnotec.game.entity.Entity;
import org.solnotec.physics.Contact;

/**
 * An event fired when an entity collides with another entity.
 * 
 * @see Entity
 * @see CollisionListener
 */
public class CollisionEvent extends EntityEvent
{
    // The serial version UID for serialization
    private static final long serialVersionUID = -5185156479352198374L;

    /**
     * The contact information of this collision.
     */
    private Contact contact;
    /**
     * The entity that collided with the {@linkplain #getTouched() touched} entity.
     */
    private Entity toucher;

    /**
     * Creates a new collision event with the specified source.
     * 
     * @param source
     *            The entity or component that fired this collision event.
     * @param touched
     *            The entity that the {@linkplain #toucher toucher} collided with. In other words,
     *            it is the entity touched by the {@linkplain #toucher toucher}.
     * @param toucher
     *            The entity that collided with the touched entity.
     * @param contact
     *            A contacts between two physical objects.
     */
    public CollisionEvent( Object source, Entity touched, Entity toucher, Contact contact )
    {
        // The touched entity is held as the event's entity, so getTouched and getEntity always
        // return the same object.
        super( source, touched );

        // No argument is checked for null; getToucher and getContact return whatever was passed or
        // last set.
        this.toucher = toucher;
        this.contact = contact;
    }

    public Contact getContact()
    {
        return contact;
    }

    public void setContact( Contact contact )
    {
        this.contact = contact;
    }

    /**
     * Gets the touched entity.
     * 
     * @return The entity that the {@linkplain #getToucher() toucher} collided with.
     */
    public Entity getTouched()
    {
        return getEntity();
    }

    /**
     * Gets the toucher entity.
     * 
     * @return The entity that collided with the {@linkplain #getTouched() touched}.
     */
    public Entity getToucher()
    {
        return toucher;
    }
}
