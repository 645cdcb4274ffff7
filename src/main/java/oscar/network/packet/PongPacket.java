/*
 * Pong reply carrying one long time value, written and read as eight bytes. The sending
 * constructor fixes the size at 8 to match.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;

import oscar.network.OscarPacket;
import oscar.network.OscarPacketType;

public class PongPacket extends OscarPacket {
	
	private long time;

	public PongPacket(PacketBuffer buffer) {
		deserialize(buffer);
	}

	public PongPacket(long time) {
		super(OscarPacketType.PONG);
		this.time = time;
		setPacketSize(8);
	}
	
	@Override
	protected void readPacket(PacketBuffer buffer) {
		time = buffer.readLong();
	}

	@Override
	protected void writePacket(PacketBuffer buffer) {
		buffer.writeLong(time);
	}
	
	public long getTime() {
		return time;
	}

}
