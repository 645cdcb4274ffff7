package oscar.network;

/**
 * Base class for packets that always return a value of true for
 * {@link #isReliable()}.
 */
public abstract class OscarReliablePacket extends OscarPacket {

	public OscarReliablePacket() {	
	}

	public OscarReliablePacket(OscarPacketType packetType) {
		super(packetType);
	}

	/**
	 * Channel.buildOutgoingPacket ORs this flag in for each packet it writes.
	 */
	@Override
	public boolean isReliable() {
		return true;
	}
}
