/*
 * Game-state message in the gameplay packet family with no payload yet. Both read and write leave
 * the buffer untouched, and no size is set.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;

import oscar.network.OscarGamePlayPacket;
import oscar.network.OscarPacketType;

public class GameStatePacket extends OscarGamePlayPacket {
	
	public GameStatePacket(PacketBuffer buffer) {
		deserialize(buffer);
	}
	
	public GameStatePacket() {
		super(OscarPacketType.GAME_STATE);
	}

	@Override
	protected void readPacket(PacketBuffer buffer) {

	}

	@Override
	protected void writePacket(PacketBuffer buffer) {

	}
	
}
