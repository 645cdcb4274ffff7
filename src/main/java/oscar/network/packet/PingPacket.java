/*
 * Ping message with no payload. Read and write do nothing, and the no-argument constructor only
 * tags an outgoing packet with its type.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;

import oscar.network.OscarPacket;
import oscar.network.OscarPacketType;

public class PingPacket extends OscarPacket {

	public PingPacket(PacketBuffer buffer) {
		deserialize(buffer);
	}
	
	public PingPacket() {
		super(OscarPacketType.PING);
	}

	@Override
	protected void readPacket(PacketBuffer buffer) {
		
	}

	@Override
	protected void writePacket(PacketBuffer buffer) {
		
	}

}
