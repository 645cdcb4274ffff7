/*
 * Callbacks that PlayerManager fires after a player is added or removed.
 */
package oscar.multiplayer;

import org.solnotec.core.listener.Listener;

public interface PlayerListener extends Listener {
	public void onNewPlayer(PlayerEvent event);
	public void onRemovePlayer(PlayerEvent event);
}
