/*
 * Player-ready gameplay message with no payload. It has no buffer constructor, and its second
 * constructor takes the packet type from the caller.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;

import oscar.network.OscarGamePlayPacket;
import oscar.network.OscarPacketType;

public class PlayerReadyPacket extends OscarGamePlayPacket {
	public PlayerReadyPacket() {
		
	}

	public PlayerReadyPacket(OscarPacketType packetType) {
		super(packetType);
	}

	@Override
	protected void readPacket(PacketBuffer buffer) {
		
	}

	@Override
	protected void writePacket(PacketBuffer buffer) {
		
	}

}
