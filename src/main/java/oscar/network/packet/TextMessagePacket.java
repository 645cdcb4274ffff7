/*
 * Chat message with the sender's player id and the text, written as a short then a string and read
 * back in that order. The sending constructor sizes it from the text length.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;

import oscar.network.OscarPacket;
import oscar.network.OscarPacketType;

public class TextMessagePacket extends OscarPacket {
	private String text;
	private short playerId;
	
	public TextMessagePacket(PacketBuffer buffer) {
		deserialize(buffer);
	}
	
	public TextMessagePacket(short playerId, String text) {
		super(OscarPacketType.TEXT_MESSAGE);
		this.playerId = playerId;
		this.text = text;
		// Two bytes for the id plus the text length and its terminator byte, so "hi" gives 5.
		setPacketSize(2+this.text.length()+1);
	}

	@Override
	protected void readPacket(PacketBuffer buffer) {
		playerId = buffer.readShort();
		text = buffer.readString();
	}

	@Override
	protected void writePacket(PacketBuffer buffer) {
		buffer.writeShort(playerId);
		buffer.writeString(text);
	}
	
	public String getText() {
		return text;
	}

	public short getPlayerId() {
		return playerId;
	}
}
