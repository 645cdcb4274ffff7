package org.solnotec.core.listener;

/**
 * A simple interface for the details of something which has to listen to an
 * event.
 */
public interface Listener {

}
