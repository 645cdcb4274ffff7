/*
 * Remote-command message with no payload. Read and write do nothing, and the no-argument
 * constructor only sets the packet type for sending.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;

import oscar.network.OscarPacket;
import oscar.network.OscarPacketType;

public class RemoteCommandPacket extends OscarPacket {

	public RemoteCommandPacket(PacketBuffer buffer) {
		deserialize(buffer);
	}
	
	public RemoteCommandPacket() {
		super(OscarPacketType.REMOTE_COMMAND);
	}

	@Override
	protected void readPacket(PacketBuffer buffer) {
		
	}

	@Override
	protected void writePacket(PacketBuffer buffer) {
		
	}

}
