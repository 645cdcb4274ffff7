/*
 * Bundles state deltas for several players into one gameplay packet: a count byte, then for each
 * player a short id followed by a delta encoded by OscarPacketIO. On receipt, each delta is
 * written straight into the matching Player's current state, found through the PlayerManager.
 * Reading this packet therefore updates those players as a side effect.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;

import oscar.multiplayer.Player;
import oscar.multiplayer.PlayerManager;
import oscar.network.OscarGamePlayPacket;
import oscar.network.OscarPacketIO;
import oscar.network.OscarPacketType;
import oscar.network.PlayerState;

public class RemotePlayerStatePacket extends OscarGamePlayPacket {
	
	private PlayerState[] playerState;
	private PlayerState[] oldState;
	private boolean[] forcePacket;
	private short[] playerId;
	private byte numberOfEntities;
	private PlayerManager playerManager;
	
	public RemotePlayerStatePacket(PlayerManager playerManager, PacketBuffer buffer) {
		// The manager must be set before deserialize runs, because readPacket looks up each id in
		// it.
		this.playerManager = playerManager;
		deserialize(buffer);
	}
	
	public RemotePlayerStatePacket(byte numberOfEntities, short[] playerId, PlayerState[] newState, PlayerState[] oldState, boolean[] forcePacket) {
		super(OscarPacketType.REMOTE_PLAYER_STATE);
		this.numberOfEntities = numberOfEntities;
		this.playerId = playerId;
		this.playerState = newState;
		this.oldState = oldState;
		this.forcePacket = forcePacket;
		
		int deltaStateSize = 0;
		
		for (int i=0; i < numberOfEntities; i++) deltaStateSize += OscarPacketIO.countBytes(forcePacket[i], newState[i], oldState[i]);
		
		// One count byte, two bytes per id and the summed delta sizes. For example, two players
		// with deltas of 5 and 9 bytes give 1+4+14 = 19.
		setPacketSize(1+(2*this.numberOfEntities)+deltaStateSize);
	}
	
	@Override
	protected void readPacket(PacketBuffer buffer) {

		int numberOfPlayers = buffer.read() & 0xFF;
		
		playerId = new short[numberOfPlayers];
		playerState = new PlayerState[numberOfPlayers];
		
		for (int i=0; i < numberOfPlayers; i++) {
			playerId[i] = buffer.readShort();
			Player player = playerManager.getPlayer(playerId[i]);
			// An id the manager does not know leaves a null slot in playerState; its delta is
			// still read, into a scratch state, so the bytes after it stay aligned.
			if (player != null) {
				playerState[i] = player.getCurrentState();
				OscarPacketIO.readPlayerState(buffer, playerState[i]);
			} else {
				OscarPacketIO.readPlayerState(buffer, new PlayerState());
			}
		}
	}
	
	@Override
	protected void writePacket(PacketBuffer buffer) {
		
		// Writes numberOfEntities entries, so every array passed to the sending constructor needs
		// at least that many elements.
		buffer.writeByte(numberOfEntities);
		
		for (int i=0; i < numberOfEntities; i++) {
			buffer.writeShort(playerId[i]);
			OscarPacketIO.writePlayerState(buffer, forcePacket[i], playerState[i], oldState[i]);
		}
	}
	
	public short[] getPlayerId() {
		return playerId;
	}
	
	public PlayerState[] getPlayerState() {
		return playerState;
	}

}
