/*
 * Lists the packet kinds, each with the one-byte code it is written as. Also maps a received code
 * back to its kind, either strictly or by logging a bad code.
 */
package oscar.network;

import org.solnotec.core.Console;
import org.solnotec.network.PacketBuffer;

public enum OscarPacketType {
	ILLEGAL_PACKET(0),
	JOIN_REQUEST(1),
	JOIN_ACKNOWLEGDE(2),
	CLIENT_JOIN(3),
	CLIENT_DISCONNECTED(4),
	TEXT_MESSAGE(5),
	REMOTE_COMMAND(6),
	
	PING(7),
	PONG(8),
	
	// game state update
	GAME_STATE(9),
	
	PLAYER_STATE(10),
	REMOTE_PLAYER_STATE(11),
	
	PLAYER_READY(12),
	
	CLIENT_DISCONNECT(13);
	
	private byte value;
	
	OscarPacketType(int value) {
		this.value = (byte) value;
	} 
	
	public byte getValue() {
		return this.value;
	}
	
	/**
	 * Scans all constants in turn and throws IllegalArgumentException when no code matches.
	 */
	public static OscarPacketType toPacketType(byte value) {
		OscarPacketType[] values = OscarPacketType.values();
		for (int i = 0; i < values.length; i++) {
			if (values[i].value == value) {
				return values[i];
			}
		}
		throw new IllegalArgumentException("No known packet type of: " + value);
	}
	
	/**
	 * Always consumes one byte. An unknown code is logged and returns ILLEGAL_PACKET instead of
	 * throwing, so callers must check for that value.
	 */
	public static OscarPacketType readHeader(Console console, PacketBuffer buffer) {
		byte packetType = buffer.read();
		OscarPacketType result = OscarPacketType.ILLEGAL_PACKET;
		try {
			result = OscarPacketType.toPacketType(packetType);
		} catch (Exception e) {
			console.println("Received an illegal packet type: " + packetType);
		}
		
		return result;
	}
}
