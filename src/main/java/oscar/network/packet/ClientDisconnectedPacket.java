/*
 * Lists the ids of players who disconnected, as one count byte followed by a short per id. The
 * buffer constructor reads such a list, and the array constructor prepares one for sending.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;

import oscar.network.OscarPacket;
import oscar.network.OscarPacketType;

public class ClientDisconnectedPacket extends OscarPacket {

	private short[] playerId;
	
	public ClientDisconnectedPacket(PacketBuffer buffer) {
		deserialize(buffer);
	}
	
	public ClientDisconnectedPacket(short[] playerId) {
		super(OscarPacketType.CLIENT_DISCONNECTED);
		this.playerId = playerId;
		// One count byte and two bytes per id, so three ids give a size of 7.
		setPacketSize(1+2*this.playerId.length);
	}

	public short[] getPlayerIds() {
		return playerId;
	}
	
	@Override
	protected void readPacket(PacketBuffer buffer) {
		// The count byte is masked to 0..255, so a byte of -1 means 255 ids follow.
		int amt = buffer.read() & 0xFF;
		playerId = new short[amt];
		for (int i=0; i < amt; i++) playerId[i] = buffer.readShort();
	}

	@Override
	protected void writePacket(PacketBuffer buffer) {
		// The length goes out as a single byte, the same byte that readPacket masks back into a
		// count.
		buffer.writeByte((byte) playerId.length);
		for (int i=0; i < playerId.length; i++) buffer.writeShort(playerId[i]);
	}

}
