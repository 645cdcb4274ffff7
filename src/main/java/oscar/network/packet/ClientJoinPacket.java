/*
 * Carries a joining client's name and id as a string followed by a short. The buffer constructor
 * reads an incoming one, and the other constructor builds one for sending and sets its size.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;

import oscar.network.OscarPacket;
import oscar.network.OscarPacketType;

public class ClientJoinPacket extends OscarPacket {

	private String clientName;
	private short clientId;
	
	public ClientJoinPacket(PacketBuffer buffer) {
		deserialize(buffer);
	}
	
	public ClientJoinPacket(String clientName, short clientId) {
		super(OscarPacketType.CLIENT_JOIN);
		this.clientName = clientName;
		this.clientId = clientId;
		// Name length plus its terminator byte and two bytes for the id, so the name "Bob" gives 6.
		setPacketSize(this.clientName.length()+1+2);
	}

	@Override
	protected void readPacket(PacketBuffer buffer) {
		// The fields are read in the same order writePacket writes them. Changing the order on
		// either side breaks the format for the other.
		clientName = buffer.readString();
		clientId = buffer.readShort();
	}

	@Override
	protected void writePacket(PacketBuffer buffer) {
		buffer.writeString(clientName);
		buffer.writeShort(clientId);
	}
	
	public String getClientName() {
		return clientName;
	}
	
	public short getClientId() {
		return clientId;
	}

}
