package oscar.network;

import org.solnotec.network.PacketBuffer;
import org.solnotec.network.impl.PacketImpl;

public abstract class OscarPacket extends PacketImpl {
	private OscarPacketType packetType;
	
	private short packetSize;
	
	// sizes of primitive values in bytes
	protected static final byte BITS_PER_BYTE = 8;
	protected static final byte BYTE_SIZE = 1;
	protected static final byte SHORT_SIZE = 2;
	protected static final byte FLOAT_SIZE = 4;
	protected static final byte INT_SIZE = 4;
	protected static final byte LONG_SIZE = 8;
	protected static final byte VEC2_SIZE = (2 * FLOAT_SIZE);
	
	public OscarPacket() {
		this(OscarPacketType.ILLEGAL_PACKET);
	}
	
	public OscarPacket(OscarPacketType packetType) {
		super();
		this.packetType = packetType;
	}
	
	public OscarPacketType getPacketType() {
		return packetType;
	}
	
	public short getPacketSize() {
		return packetSize;
	}
	
	public boolean isReliable() {
		// by default, packets are unreliable
		return false;
	}
	
	/**
	 * Adds the 3-byte header (type plus size) to the body size, e.g. 10 becomes 13. Narrowed to
	 * short, so very large sizes wrap.
	 */
	protected void setPacketSize(int size) {
		packetSize = (short) size;
		packetSize += 3; // packet type (1 byte) + size (2 bytes) 
	}
	
	/**
	 * We will serialize the packet in the following order:
	 * 
	 * <ul>
	 * <li>Packet type = [0 - 1]</li>
	 * <li>Packet size = [1 - 3]</li>
	 * <li>Packet data = [3 - N]</li>
	 * </ul>
	 */
	public void serialize(PacketBuffer buffer) {
		buffer.writeByte(packetType.getValue());
		int startPosition = buffer.beginWrite();
		// Placeholder size. It is overwritten at startPosition once writePacket has run and the
		// length is known.
		buffer.writeShort((short) 0);
		writePacket(buffer);
		int numberOfBytes = buffer.endWrite();
		buffer.writeShort((short) numberOfBytes, startPosition);
		setData(buffer.getData());
	}
	
	/**
	 * Does not read the type byte. That byte must already be consumed, as readHeader does.
	 */
	public void deserialize(PacketBuffer buffer) {
		packetSize = buffer.readShort();
		readPacket(buffer);
	}
	
	protected abstract void readPacket(PacketBuffer buffer);
	
	protected abstract void writePacket(PacketBuffer buffer);
}
