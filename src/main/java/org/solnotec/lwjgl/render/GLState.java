package org.solnotec.lwjgl.render;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.opengl.GL11;

/*
 * This is a simple class to handle the GL states.
 */
public class GLState {
	/**
	 * disabledBits and enabledCaps mirror the GL state so that redundant glDisable/glEnable calls
	 * are skipped; enabledBits only seeds disabledBits. The mirror goes stale if GL11 is called
	 * directly.
	 */
	private static int enabledBits = 3024;
	private static int disabledBits = 0x7fffffff ^ enabledBits;
	
	private static final Set<Integer> enabledCaps = new HashSet<Integer>();
	static {
		enabledCaps.add(GL11.GL_DITHER);
	}
	
	private static boolean isTextureRepeat = true;
	
	public static void disable(int cap) {
		if ((disabledBits&cap) != cap) {
			GL11.glDisable(cap);			
		}
		
		disabledBits |=cap;
		enabledCaps.remove(cap);
	}
	
	public static void enable(int cap) {
		// GL is called only when cap is not yet recorded as enabled. The records are
		// updated in every case.
		if (!enabledCaps.contains(cap)) {
			GL11.glEnable(cap);
		}
		
		disabledBits &=~cap;
		enabledCaps.add(cap);
	}
	
	public static void textureClamp() {
		// Changes the wrap mode of the currently bound 2D texture. The flag records the last call,
		// not the state of each texture.
		if (isTextureRepeat
				|| GL11.glGetTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S) != GL11.GL_CLAMP
				|| GL11.glGetTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T) != GL11.GL_CLAMP) {
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);
			isTextureRepeat = false;
		}
	}
	
	public static void textureRepeat() {
		if (!isTextureRepeat) {
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
			isTextureRepeat = true;
		}
	}
}
