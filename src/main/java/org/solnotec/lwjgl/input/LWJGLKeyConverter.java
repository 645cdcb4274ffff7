/*
 * Maps LWJGL key codes to the engine's KeyEvent codes through a 256-entry table filled once when
 * the class loads. Each public KeyEvent field name has its first three characters dropped, is
 * upper-cased and prefixed with KEY_, and is then looked up as a field on Keyboard; names with no
 * match are skipped silently. Fixed entries then cover keys whose names do not line up. Lookups
 * index the table directly.
 */
package org.solnotec.lwjgl.input;

import java.lang.reflect.Field;

import org.lwjgl.input.Keyboard;
import org.solnotec.input.InputConverter;
import org.solnotec.input.KeyEvent;

class LWJGLKeyConverter implements InputConverter {
	protected static final int [] LWJGL_KEY_CONVERSION = new int [256];
	
	static {
		Field [] keys = KeyEvent.class.getFields();
		
		for (int i=0; i < keys.length; i++) {
			try {
				// A field name shorter than three characters throws here, and the empty catch
				// skips it.
				String field = "KEY_" + keys[i].getName().substring(3).toUpperCase();
				Field lwjglKey = Keyboard.class.getField (field);
				// getInt(null) reads the static values; an LWJGL code of 256 or more throws, and
				// that pair is skipped.
				LWJGL_KEY_CONVERSION[lwjglKey.getInt (null)] = keys[i].getInt (null);
			} catch (Exception e) {}
		}
		
		// keys that cannot be matched by name
		try {
			// These run after the name matching, so they override any entry it set.
			LWJGL_KEY_CONVERSION[14] = 8;
            LWJGL_KEY_CONVERSION[26] = 91;
            LWJGL_KEY_CONVERSION[27] = 93;
            LWJGL_KEY_CONVERSION[40] = 39;
            LWJGL_KEY_CONVERSION[41] = 96;
            LWJGL_KEY_CONVERSION[43] = 92;

            LWJGL_KEY_CONVERSION[58] = 301;
            LWJGL_KEY_CONVERSION[69] = 300;
            LWJGL_KEY_CONVERSION[70] = 302;
            LWJGL_KEY_CONVERSION[201] = 280;
            LWJGL_KEY_CONVERSION[209] = 281;
            LWJGL_KEY_CONVERSION[211] = 127;

            LWJGL_KEY_CONVERSION[79] = 257;
            LWJGL_KEY_CONVERSION[80] = 258;
            LWJGL_KEY_CONVERSION[81] = 259;
            LWJGL_KEY_CONVERSION[75] = 260;
            LWJGL_KEY_CONVERSION[76] = 261;
            LWJGL_KEY_CONVERSION[77] = 262;
            LWJGL_KEY_CONVERSION[71] = 263;
            LWJGL_KEY_CONVERSION[72] = 264;
            LWJGL_KEY_CONVERSION[73] = 265;
            LWJGL_KEY_CONVERSION[82] = 256;
            LWJGL_KEY_CONVERSION[141] = 272;


            LWJGL_KEY_CONVERSION[181] = 267;
            LWJGL_KEY_CONVERSION[55] = 268;
            LWJGL_KEY_CONVERSION[12] = 45;
            LWJGL_KEY_CONVERSION[78] = 270;
            LWJGL_KEY_CONVERSION[74] = 269;
            LWJGL_KEY_CONVERSION[147] = 95;
            LWJGL_KEY_CONVERSION[144] = 94;

            LWJGL_KEY_CONVERSION[28] = 13;
            LWJGL_KEY_CONVERSION[156] = 271;

            LWJGL_KEY_CONVERSION[29] = 306;
            LWJGL_KEY_CONVERSION[157] = 305;

            LWJGL_KEY_CONVERSION[42] = 304;
            LWJGL_KEY_CONVERSION[54] = 303;
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public int toMyriadKeyCode (int lwjglKey) {
		// Codes outside 0 to 255, negatives included, throw, are reported on stderr and return -1.
		// Codes in range with no entry return 0, the array default.
		int convertedKey = -1;
		try {
			convertedKey = LWJGL_KEY_CONVERSION[lwjglKey];
		} catch (Exception e) {
			System.err.println ("Could not convert key: " + lwjglKey);
		}
		
		return convertedKey;
	}
}
