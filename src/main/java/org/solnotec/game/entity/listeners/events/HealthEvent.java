package org.solnotec.game.entity.listeners.events;

import org.solnotec.core.listener.Event;

/**
 * An event fired when an entity's health has changed. This event is fired when an entity's
 * {@linkplain LifeSpanComponent#setCurrentHealth(int) current health} has been set to a new value.
 * 
 * @see HealthListener
 * @see LifeSpanComponent
 */
public class HealthEvent extends Event
{
    // The serial version UID for serialization
    private static final long serialVersionUID = -8077211998195602628L;

    /**
     * The original health value.
     */
    private int startingHealth;
    /**
     * The amount that the health changed by.
     */
    private int healthDelta;

    /**
     * Creates a new health change event.
     * 
     * @param source
     *            The entity or component that fired this health change event.
     * @param startingHealth
     *            The original health value before the health change.
     * @param healthDelta
     *            The amount that the health changed by. Health gain is represented by a positive
     *            number while health loss is represented by a negative number.
     */
    public HealthEvent( Object source, int startingHealth, int healthDelta )
    {
        super( source );

        // The new health is not stored; it follows as startingHealth + healthDelta, e.g. starting
        // at 100 with a delta of -30 gives 70.
        this.startingHealth = startingHealth;
        this.healthDelta = healthDelta;
    }

    /**
     * Gets the health change delta.
     * <p>
     * If this value is negative, then health was lost. Otherwise, if this value is positive, then
     * health was gained.
     * 
     * @return The amount the health changed by.
     */
    public int getHealthDelta()
    {
        return healthDelta;
    }

    /**
     * Sets the change delta for this event.
     * 
     * @param healthDelta
     *            The amount the health changed by.
     */
    public void setHealthDelta( int healthDelta )
    {
        // Each setter changes only its own field, so the derived new health shifts too: a delta of
        // -30 on a starting health of 80 now means 50.
        this.healthDelta = healthDelta;
    }

    /**
     * Gets the original health value before the health change occured.
     * 
     * @return The original health of the entity.
     */
    public int getStartingHealth()
    {
        return startingHealth;
    }

    /**
     * Sets the original health value before the health change occured.
     * 
     * @param startingHealth
     *            The original health of the entity.
     */
    public void setStartingHealth( int startingHealth )
    {
        // Setters change this instance in place, so any other holder of the same event sees the
        // new values.
        this.startingHealth = startingHealth;
    }
}
