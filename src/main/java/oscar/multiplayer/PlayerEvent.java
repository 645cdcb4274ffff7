package oscar.multiplayer;

import org.solnotec.core.listener.Event;

/**
 * Sent by PlayerManager when a player is added or removed.
 */
public class PlayerEvent extends Event {
	private static final long serialVersionUID = -2870562447960317345L;

	private Player player;

	public PlayerEvent(Object source, Player player) {
		super(source);
		this.player = player;
	}
}
