package org.solnotec.core.listener;

import java.util.EventObject;

/**
 * An extension of a regular event. Adds a time stamp to sort events if needed.
 */
public abstract class Event extends EventObject {
    private static final long serialVersionUID = -5614112285809865177L;

    /*
     * Has this event been consumed by a previous listener?
     */
    private boolean consumed;
    /**
     * Stamped at construction from wall-clock milliseconds, so events can be ordered by creation.
     */
    private long creationTime = System.currentTimeMillis();


    /**
     * Constructor.
     * 
     * @param source
     *            the source of the event.
     */
    public Event(Object source) {
        super(source);
    }

    /**
     * Consumes the event, so listeners can check whether an event has already
     * been processed.
     */
    public void consume() {
        // There is no way to unset this; once consumed, an event stays consumed.
        this.consumed = true;
    }

    /**
     * @return whether or not this event has previously been consumed.
     */
    public boolean isConsumed() {
        return this.consumed;
    }

    /**
     * @return the time of creation in milliseconds (roughly when the event
     *         was fired)
     */
    public long getCreationTime() {
        return creationTime;
    }

}
