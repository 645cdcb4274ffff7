package org.solnotec.core.listener;

/**
 * A basic callback class for event handling.
 */
public interface EventListener extends Listener {

}
