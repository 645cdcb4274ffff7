/*
 * Carries a join request: the player's id, name and spawn point. The sending constructor sets the
 * size from the name length. writePacket emits id, name and position, and readPacket reads them
 * back in that order into a fresh Vector2f.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;
import org.solnotec.shared.math.Vector2f;

import oscar.network.OscarPacket;
import oscar.network.OscarPacketType;

public class JoinRequestPacket extends OscarPacket {
	
	private short playerId;
	private String playerName;
	private Vector2f spawnLocation;

	public JoinRequestPacket(short playerId, String playerName, Vector2f spawnLocation) {
		super(OscarPacketType.JOIN_REQUEST);
		this.playerId = playerId;
		this.playerName = playerName;
		this.spawnLocation = spawnLocation;
		// Two bytes for the id, the name length plus its terminator byte and eight bytes for two
		// floats; the name "Ann" gives 14.
		setPacketSize(2+this.playerName.length()+1+(2*4));
	}
	
	public JoinRequestPacket(PacketBuffer buffer) {
		deserialize(buffer);
	}

	@Override
	protected void readPacket(PacketBuffer buffer) {
		playerId = buffer.readShort();
		playerName = buffer.readString();
		spawnLocation = new Vector2f();
		// readVector2f fills the vector it is given, so spawnLocation is allocated just before the
		// call.
		buffer.readVector2f(spawnLocation);
	}

	@Override
	protected void writePacket(PacketBuffer buffer) {
		buffer.writeShort(playerId);
		buffer.writeString(playerName);
		buffer.writeVector2f(spawnLocation);
	}
	
	public short getPlayerId() {
		return playerId;
	}
	
	public String getPlayerName() {
		return playerName;
	}
	
	public Vector2f getSpawnLocation() {
		return spawnLocation;
	}

}
