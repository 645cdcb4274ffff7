/*
 * Game modes with byte codes 0 to 3; toGameTypes maps a code back and returns null for any other
 * value.
 */
package oscar.multiplayer;

public enum GameTypes {
	FFA(0), TDM(1), CTF(2), OBJ(3);
	
	private final byte value;
	
	private GameTypes(int value) {
		this.value = (byte)value;
	}
	
	public byte getValue() {
		return value;
	}
	
	public static GameTypes toGameTypes(byte value) {
		for(GameTypes g : GameTypes.values()) {
			if(g.value == value) {
				return g;
			}
		}
		
		return null;
	}
}
