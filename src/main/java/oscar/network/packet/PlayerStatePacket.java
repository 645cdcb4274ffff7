/*
 * Sends one player's state as a delta against an older state, with OscarPacketIO doing the
 * encoding. countBytes sizes the packet, writePlayerState writes it, and readPlayerState decodes
 * it into a new PlayerState. forcePacket is passed to both sizing and writing, so both must see
 * the same value.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;

import oscar.network.OscarGamePlayPacket;
import oscar.network.OscarPacketIO;
import oscar.network.OscarPacketType;
import oscar.network.PlayerState;

public class PlayerStatePacket extends OscarGamePlayPacket {
	
	//flags
	public static int D_BUTTONS = 0x01, D_POSITION_X = 0x02, D_POSITION_Y = 0x04, D_VELOCITY_X = 0x08, D_VELOCITY_Y = 0x10, D_DIRECTION = 0x20;
	
	private PlayerState playerState;
	private PlayerState oldState;
	private boolean forcePacket;
	
	public PlayerStatePacket(PacketBuffer buffer) {
		deserialize(buffer);
	}
	
	public PlayerStatePacket(PlayerState newState, PlayerState oldState, boolean forcePacket) {
		super(OscarPacketType.PLAYER_STATE);
		this.playerState = newState;
		this.oldState = oldState;
		this.forcePacket = forcePacket;
		setPacketSize(OscarPacketIO.countBytes(forcePacket, newState, oldState));
	}
	
	@Override
	protected void readPacket(PacketBuffer buffer) {
		playerState = new PlayerState();
		OscarPacketIO.readPlayerState(buffer, playerState);
	}
	
	@Override
	protected void writePacket(PacketBuffer buffer) {
		OscarPacketIO.writePlayerState(buffer, forcePacket, playerState, oldState);
	}
	
	public PlayerState getPlayerState() {
		return playerState;
	}

}
