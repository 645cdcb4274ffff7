package oscar.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oscar.multiplayer.Player;
import oscar.network.packet.RemotePlayerStatePacket;

/**
 * Remembers the last state sent for each player id. That state is the baseline for the next delta.
 */
public class ClientFrame {
	private int frameNumber;
	private Map<Short, PlayerState> entities;
	private Player client;
	
	// for constructing remote player state packet
	private short[] playerIds;
	private PlayerState[] newStates;
	private PlayerState[] oldStates;
	private boolean[] forcePackets;
	
	/**
	 * The arrays are sized once and reused on every build. More players in view than
	 * maxNumberOfEnties throws ArrayIndexOutOfBoundsException.
	 */
	public ClientFrame(Player client, int maxNumberOfEnties) {
		this.client = client;
		this.entities = new HashMap<Short, PlayerState>();
		// allocate arrays
		this.playerIds = new short[maxNumberOfEnties];
		this.newStates = new PlayerState[maxNumberOfEnties];
		this.oldStates = new PlayerState[maxNumberOfEnties];
		this.forcePackets = new boolean[maxNumberOfEnties];
	}
	
	public int getFrameNumber() {
		return frameNumber;
	}
	
	public void setFrameNumber(int frameNumber) {
		this.frameNumber = frameNumber;
	}
	
	public Player getClient() {
		return client;
	}
	
	// assemble any new remote entities into the current frame
	// if the entity is not already present in our latest full-packet
	// then we will flag a force packet update for it.
	public RemotePlayerStatePacket buildRemotePlayerStatePacket(Set<Player> playersInView) {
		// Narrowed to byte for the packet. Array slots past this count keep entries from earlier
		// calls.
		int numberOfEntities = playersInView.size();
		Iterator<Player> it = playersInView.iterator();
		int i = 0;
		while (it.hasNext()) {
			Player otherPlayer = it.next();
			// The cache stores a clone of newState, so later changes to the player's current state
			// do not move the baseline.
			PlayerState newState = otherPlayer.getCurrentState();
			PlayerState oldState = otherPlayer.getPreviousState();
			boolean sendFullPacket = false;
			
			// if we don't have any state for the entity then add the entity
			// state to the list and send a FULL packet
			if (entities.containsKey(otherPlayer.getPlayerId()) == false) {
				// oldState stays the player's previous state here, but the force flag makes every
				// field get written anyway.
				sendFullPacket = true;
			} else {
				// set the old state to the previously cached state
				oldState = entities.get(otherPlayer.getPlayerId());
			}
			
			// update last state given
			entities.put(otherPlayer.getPlayerId(), newState.clone());
			
			playerIds[i] = otherPlayer.getPlayerId();
			newStates[i] = newState;
			oldStates[i] = oldState;
			forcePackets[i] = sendFullPacket;
			
			i++;
		}
		
		// form frame packet
		RemotePlayerStatePacket packet = new RemotePlayerStatePacket((byte) numberOfEntities, playerIds, newStates, oldStates, forcePackets);	
		return packet;
	}
}
