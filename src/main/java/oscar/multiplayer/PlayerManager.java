/*
 * Keeps the player list and notifies registered PlayerListeners when players are added or removed.
 * Listeners are called synchronously, in registration order, after the list has changed.
 */
package oscar.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager {

	private List<Player> players;
	private List<PlayerListener> listeners = new ArrayList<PlayerListener>();
	
	public PlayerManager() {
		players = new ArrayList<Player>();
	}
	
	/**
	 * Returns the live list; changing it directly bypasses the listener events.
	 */
	public List<Player> getPlayers() {
		return players;
	}
	
	public int getTotalNumOfPlayers() {
		return players.size();
	}
	
	/**
	 * A linear search that returns the first player with the id; null entries are skipped, and a
	 * null result means no match.
	 */
	public Player getPlayer(short playerId) {
		for(int i = 0; i < this.players.size(); i++) {
			Player player = players.get(i);
			if(player != null && player.getPlayerId() == playerId) {
				return player;
			}
		}
		
		return null;
	}
	
	public void addPlayer(Player player) {
		players.add(player);		
		fireAddPlayerEvent(new PlayerEvent(this, player));
	}
	
	public void removePlayer(Player player) {
		players.remove(player);
		// The remove event fires even when the player was not in the list.
		fireRemovePlayerEvent(new PlayerEvent(this, player));
	}
	
	protected void fireAddPlayerEvent(PlayerEvent event) {
		for(int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onNewPlayer(event);
		}
	}
	
	protected void fireRemovePlayerEvent(PlayerEvent event) {
		for(int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onRemovePlayer(event);
		}
	}
	
	public void addPlayerListener(PlayerListener l) {
		this.listeners.add(l);
	}
	
	public void removePlayerListener(PlayerListener l) {
		this.listeners.remove(l);
	}
	
	public void removeAllPlayerListeners() {
		this.listeners.clear();
	}
	
}
