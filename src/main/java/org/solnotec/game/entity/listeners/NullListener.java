package org.solnotec.game.entity.listeners;

import org.solnotec.core.listener.EventListener;

/**
 * A "null" listener that declares no event methods.
 */
public class NullListener implements EventListener
{
}
