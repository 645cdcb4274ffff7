/*
 * Maps each client connection state to a one-byte wire code and back, finding the constant for a
 * byte by scanning all of them.
 */
package oscar.network.client.states;

public enum ClientState {
	CONNECTING(1), CONNECTED(2), JOINING_GAME(3), IN_GAME(4), DISCONNECTING(5), DISCONNECTED(6), ZOMBIE(7), TIMED_OUT(8), UNKNOWN(255);
	
	private byte byteValue;

	private ClientState(int v) {
		this.byteValue = (byte) v;
	}
	
	public byte getByteValue() {
		return byteValue;
	}
	
	/**
	 * Returns null for a byte no constant carries. UNKNOWN's 255 is stored as byte -1, so (byte)
	 * 255 finds it.
	 */
	public static ClientState toClientState(byte value) {
		ClientState[] cs = ClientState.values();
		for (int i=0; i < cs.length; i++) {
			if (cs[i].byteValue == value)
				return cs[i];
		}
		return null;
	}
	
}
