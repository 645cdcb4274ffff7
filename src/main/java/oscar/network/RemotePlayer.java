package oscar.network;

import org.solnotec.network.Client;
import org.solnotec.network.ClientId;

import oscar.multiplayer.Player;

/**
 * Wraps a player together with the remote client controlling it, its channel
 * and its client frame.
 */
public class RemotePlayer extends Player {
	// remote client who is controlling this player
	private ClientId id;
	private Client client;
	
	// client channel
	private Channel channel;
	private ClientFrame frame;
	
	/**
	 * The channel shares this client. The frame holds at most 8 players in view.
	 */
	public RemotePlayer(ClientId id, Client client) {
		this.id = id;
		this.client = client;
		this.channel = new Channel(this.client);
		this.frame = new ClientFrame(this, 8);
	}
	
	public ClientId getId() {
		return id;
	}
	
	public Client getClient() {
		return client;
	}
	
	public Channel getChannel() {
		return channel;
	}
	
	public ClientFrame getFrame() {
		return frame;
	}
}
