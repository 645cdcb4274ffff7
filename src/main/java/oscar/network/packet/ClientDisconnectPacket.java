/*
 * Client disconnect message with no payload. The buffer constructor deserializes an incoming one,
 * and the no-argument constructor tags an outgoing one with its type.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;

import oscar.network.OscarPacket;
import oscar.network.OscarPacketType;

public class ClientDisconnectPacket extends OscarPacket {

	public ClientDisconnectPacket(PacketBuffer buffer) {
		deserialize(buffer);
	}
	
	public ClientDisconnectPacket() {
		super(OscarPacketType.CLIENT_DISCONNECT);
	}

	@Override
	protected void readPacket(PacketBuffer buffer) {

	}

	@Override
	protected void writePacket(PacketBuffer buffer) {
		
	}

	
}
