package org.solnotec.input;

/**
 * An InputConverter converts native key codes into Myriad KeyEvent key codes.
 */
public interface InputConverter {

	/**
	 * Maps a platform key code to the Myriad code that KeyEvent and InputBuffer use.
	 */
	int toMyriadKeyCode(int keyCode);
}
