package org.solnotec.input;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * What the console's input line gets for keys typed with shift held.
 */
public class InputBufferTest {

	@Test
	public void shiftedKeysTypeTheirCharacters() {
		InputBuffer buffer = new InputBuffer(100);
		buffer.processKey(true, KeyEvent.MK_LSHIFT);
		// unshifted keys that shift turns into another character, as under Java2D
		for (int key : new int[] {KeyEvent.MK_a, KeyEvent.MK_MINUS, KeyEvent.MK_1}) {
			buffer.processKey(true, key);
		}
		// already shifted characters, as LWJGL sends them on X11
		for (int key : new int[] {KeyEvent.MK_UNDERSCORE, KeyEvent.MK_COLON, KeyEvent.MK_AT}) {
			buffer.processKey(true, key);
		}
		assertEquals("A_!_:@", buffer.getBuffer());
	}
}
