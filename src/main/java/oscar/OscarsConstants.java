/*
 * Shared network constants, namely packet size cap, default ports and server id, plus the player
 * limit.
 */
package oscar;

public interface OscarsConstants {
	public static final short NET_MAX_PACKET_SIZE = 1400;
	public static final int NET_DEFAULT_SERVER_PORT = 12207;
	public static final int NET_DEFAULT_CLIENT_PORT = 12208;
	
	public static final short NET_SERVER_ID = 0;
	
	public static final byte MAX_PLAYERS = 8;
}
