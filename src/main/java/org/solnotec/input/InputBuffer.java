/*
 * Edits one line of typed text from key codes: a string buffer with a caret index, shift, caps
 * lock and control flags, and cut, copy and paste through the system clipboard. processKey takes
 * each press and release. Releases only update the shift and control state, while presses move the
 * caret, delete, toggle caps lock or insert characters at the caret. Pressing shift records the
 * caret as one end of a selection, and cut and copy use the current caret as the other end.
 */
package org.solnotec.input;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import org.solnotec.shared.StringUtil;

public class InputBuffer {
	private final static int TOUPPER = 'a' - 'A';

	private String buffer;
	/**
	 * Insertion index into buffer, kept between 0 and the buffer length.
	 */
	private int carrotPosition;
	private boolean active;
	private boolean upperCase;
	private boolean capitolLocksEnabled;
	private boolean ctrl;
	/**
	 * Caret index saved when shift was pressed, or -1 after shift is released. It starts at 0.
	 */
	private int ctrlStartIndex;
	private final int maxBufferSize;
	private Clipboard clipboard;

	public InputBuffer(String prompt, int maxBufferSize) {
		this.maxBufferSize = maxBufferSize;
		this.upperCase = false;
		this.capitolLocksEnabled = false;
		this.ctrl = false;
		this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		setActive(true);
		setBuffer(prompt);
	}

	public InputBuffer(int maxBufferSize) {
		this("", maxBufferSize);
	}

	public String getBuffer() {
		return buffer;
	}

	/**
	 * Rejects text longer than maxBufferSize and puts the caret after the new text.
	 */
	public void setBuffer(String str) {
		if (str.length() > maxBufferSize) {
			throw new IllegalArgumentException(str + " exceeds the maximum buffer size of: " + maxBufferSize);
		}
		this.buffer = str;
		this.carrotPosition = buffer.length();
	}

	public int getCarrotPosition() {
		return carrotPosition;
	}

	public int length() {
		return buffer.length();
	}

	public void clear() {
		this.setBuffer("");
	}

	/**
	 * Processes keys.
	 * 
	 * @param down
	 * @param key
	 *            A Myriad keycode converted from the {@link KeyEvent}
	 */
	public void processKey(boolean down, int key) {

		// A shift or control release breaks out here into the second switch, where a shift release
		// also clears the selection start. Releases of other keys return at once.
		if (!down) {
			switch (key) {
				case KeyEvent.MK_RSHIFT:
				case KeyEvent.MK_LSHIFT:
					upperCase = down;
					break;
				case KeyEvent.MK_RCTRL:
				case KeyEvent.MK_LCTRL:
					ctrl = down;
					break;
				default:
					return;
			}
		}

		// special cases: caret goes left/right, check for backspace/delete
		switch (key) {

			// Erases the character before the caret. At position 0 the caret stays put and nothing
			// is erased.
			case KeyEvent.MK_BACKSPACE:
				carrotPosition--;
				if (carrotPosition < 0) {
					carrotPosition = 0;
					break;
				}
				buffer = StringUtil.erase(buffer, carrotPosition, 1);

				break;
			case KeyEvent.MK_DELETE:
				// Erases the character at the caret, so it does nothing when the caret is at the
				// end.
				if (carrotPosition < length() && carrotPosition >= 0) {
					buffer = StringUtil.erase(buffer, carrotPosition, 1);
				}
				break;
			case KeyEvent.MK_RIGHT:
				carrotPosition++;
				if (carrotPosition >= length()) {
					carrotPosition = length();
					break;
				}
				break;
			case KeyEvent.MK_LEFT:
				carrotPosition--;
				if (carrotPosition < 0) {
					carrotPosition = 0;
					break;
				}
				break;

			case KeyEvent.MK_HOME:
				carrotPosition = 0;
				break;

			case KeyEvent.MK_END:
				carrotPosition = length();
				break;
			case KeyEvent.MK_CAPSLOCK:
				capitolLocksEnabled = !capitolLocksEnabled;
				break;
			case KeyEvent.MK_RSHIFT:
			case KeyEvent.MK_LSHIFT:
				upperCase = down;
				if (!down) {
					ctrlStartIndex = -1;
				}
				else {
					// Marks the selection start for a later ctrl+x or ctrl+c.
					ctrlStartIndex = carrotPosition;
				}
				break;
			case KeyEvent.MK_RCTRL:
			case KeyEvent.MK_LCTRL:
				ctrl = down;

				break;
			default:

				if (carrotPosition < maxBufferSize) {
					KeyConverter convert = new KeyConverter();

					// Only printable ASCII codes 32 to 126 and return are inserted; other codes
					// are dropped.
					if ((key >= 32 && key < 127) || key == KeyEvent.MK_RETURN) {
						if (key == KeyEvent.MK_SPACE) {
							append(' ');
						}
						else if (key == KeyEvent.MK_RETURN) {
							append('\r');
						}
						else {
							// With caps lock on, a letter gets its shift value only when shift is
							// not held, so shift cancels caps lock. Other characters get their
							// shift value only when shift is held.
							if (capitolLocksEnabled) {
								if ((key >= 65 && key <= 90) || (key >= 97 && key <= 122)) {
									if (!upperCase) {
										append(convert.getShiftValue(key));
										break;
									}
								}
								else if (upperCase) {
									if (!((key >= 65 && key <= 90) || (key >= 97 && key <= 122))) {
										append(convert.getShiftValue(key));
										break;
									}

								}
								append((char) key);
							}
							else if (upperCase && !(ctrl && (key == KeyEvent.MK_x || key == KeyEvent.MK_c))) {
								append(convert.getShiftValue(key));
							}
							else if (ctrl) {
								if (key == KeyEvent.MK_x) {
									cut();
								}
								else if (key == KeyEvent.MK_c) {
									copy();
								}
								else if (key == KeyEvent.MK_v) {
									paste();
								}
								else {
									append((char) key);
								}
							}
							else {
								append((char) key);
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * With the selection start 2 and the caret 5 on "abcdefg", this puts "cde" on the clipboard
	 * and leaves "abfg" with the caret at 2. The two indices may come in either order.
	 */
	private void cut() {
		if (ctrlStartIndex > -1) {
			int startIndex = Math.min(ctrlStartIndex, carrotPosition);
			int endIndex = Math.max(ctrlStartIndex, carrotPosition);
			storeInClipboard(buffer.substring(startIndex, endIndex));
			buffer = StringUtil.erase(buffer, startIndex, endIndex - startIndex);
			carrotPosition = startIndex;
		}
	}

	/**
	 * Inserts the clipboard text one character at a time, so append's length limit truncates a
	 * long paste.
	 */
	private void paste() {
		String paste = retrieveFromClipboard();
		if (!StringUtil.empty(paste)) {
			for (int i = 0; i < paste.length(); i++) {
				append(paste.charAt(i));
			}
		}
	}

	private void copy() {
		if (ctrlStartIndex > -1) {
			int startIndex = Math.min(ctrlStartIndex, carrotPosition);
			int endIndex = Math.max(ctrlStartIndex, carrotPosition);
			storeInClipboard(buffer.substring(startIndex, endIndex));
		}
	}

	private void storeInClipboard(String str) {
		final StringSelection selection = new StringSelection(str);
		clipboard.setContents(selection, selection);
	}

	/**
	 * Any failure, including no text on the clipboard, yields an empty string.
	 */
	private String retrieveFromClipboard() {
		String data = "";

		try {
			data = (String) this.clipboard.getData(DataFlavor.stringFlavor);
		}
		catch (Exception e) {
			return data;
		}

		return data;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return this.active;
	}

	private void append(char c) {
		// Inserts at the caret and advances it only while the length is below maxBufferSize - 1,
		// so typing stops one character below the length that setBuffer accepts.
		if (length() < maxBufferSize - 1) {
			if (c == ' ') {
				buffer = StringUtil.insert(buffer, " ", carrotPosition);
			}
			else {
				buffer = StringUtil.insert(buffer, c + "", carrotPosition);
			}
			carrotPosition++;
		}
	}
}
