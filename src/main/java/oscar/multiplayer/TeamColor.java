/*
 * Team colours with byte codes and render colours; codes 0 to 7 map to Renderer colour constants,
 * and UNASSIGNED uses -1.
 */
package oscar.multiplayer;

import org.lwjgl.util.vector.Vector3f;
import org.solnotec.render.Renderer;

public enum TeamColor {

	UNASSIGNED(-1, new Vector3f(-1,-1,-1)),
	RED(0, Renderer.RED),
	BLUE(1, Renderer.BLUE),
	YELLOW(2, Renderer.YELLOW),
	GREEN(3, Renderer.GREEN),
	VIOLET(4, Renderer.VIOLET),
	BLACK(5, Renderer.BLACK),
	WHITE(6, Renderer.WHITE),
	ORANGE(7, Renderer.ORANGE);
	
	private byte value;
	private Vector3f color;
	
	private TeamColor(int value, Vector3f color) {
		this.value = (byte)value;
		this.color = color;
	}
	
	public byte getValue() {
		return value;
	}
	
	/**
	 * Returns the stored vector itself, which for named colours is the same instance as the
	 * Renderer constant.
	 */
	public Vector3f getColor() {
		return color;
	}
	
	/**
	 * Returns null for a code that no constant uses.
	 */
	public static TeamColor toTeamColor(byte value) {
		for(TeamColor tc : TeamColor.values()) {
			if(tc.value == value) {
				return tc;
			}
		}
		
		return null;
	}

}
