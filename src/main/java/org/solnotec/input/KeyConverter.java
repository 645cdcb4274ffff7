/*
 * Converts between the integer key codes defined in KeyEvent and printable names, and does the
 * same for the button codes in MouseEvent. keyToString names special keys and turns any other code
 * into the single character with that code. toKeyCode reverses that: it matches common names in an
 * if chain, then every name keyToString produces by trying codes 1 to MK_MAX_KEYS - 1, and
 * otherwise takes the first character. getShiftValue gives the character a key yields with shift
 * held. The class has no fields, so one instance can serve any caller.
 */
package org.solnotec.input;

public class KeyConverter {

	 /**
	 * Translates the keyCode, as a integer, into its matching character value  
	 * 
	 * @param key	To translate
	 * @return		Formated Key
	 */
	public String keyToString(int key) {
		 // k starts empty, and the cases that only break (meta, super, mode, sysreq, menu, power,
		 // undo) return "". toKeyCode's reverse loop only looks at names longer than one
		 // character, so those codes cannot be found from a name.
		 String k = "";
		 
		 switch (key) {
			case KeyEvent.MK_BACKSPACE:
				k = "BACKSPACE";
				break;
			case KeyEvent.MK_TAB:
				k = "TAB";
				break;
			case KeyEvent.MK_RETURN:
				k = "RETURN";
				break;
			case KeyEvent.MK_ESCAPE:
				k = "ESC";
				break;
			case KeyEvent.MK_SPACE:
				k = "SPACE";
				break;
			case KeyEvent.MK_F1:
				k = "F1";
				break;
			case KeyEvent.MK_F2:
				k = "F2";
				break;
			case KeyEvent.MK_F3:
				k = "F3";
				break;
			case KeyEvent.MK_F4:
				k = "F4";
				break;
			case KeyEvent.MK_F5:
				k = "F5";
				break;
			case KeyEvent.MK_F6:
				k = "F6";
				break;
			case KeyEvent.MK_F7:
				k = "F7";
				break;
			case KeyEvent.MK_F8:
				k = "F8";
				break;
			case KeyEvent.MK_F9:
				k = "F9";
				break;
			case KeyEvent.MK_F10:
				k = "F10";
				break;
			case KeyEvent.MK_F11:
				k = "F11";
				break;
			case KeyEvent.MK_F12:
				k = "F12";
				break;
			case KeyEvent.MK_F13:
				k = "F13";
				break;
			case KeyEvent.MK_F14:
				k = "F14";
				break;
			case KeyEvent.MK_F15:
				k = "F15";
				break;
			case KeyEvent.MK_RCTRL:
				k = "RCTRL";
				break;
			case KeyEvent.MK_LCTRL:
				k = "LCTRL";
				break;
			case KeyEvent.MK_LALT:
				k = "LALT";
				break;
			case KeyEvent.MK_RALT:
				k = "RALT";
				break;
			case KeyEvent.MK_RSHIFT:
				k = "RSHIFT";
				break;
			case KeyEvent.MK_LSHIFT:
				k = "LSHIFT";
				break;
			case KeyEvent.MK_RIGHTBRACKET:
				k = "RIGHTBRACKET";
				break;
			case KeyEvent.MK_LEFTBRACKET:
				k = "LEFTBRACKET";
				break;
			case KeyEvent.MK_BACKSLASH:
				k = "BACKSLASH";
				break;
			case KeyEvent.MK_BACKQUOTE:
				k = "BACKQUOTE";
				break;
			case KeyEvent.MK_COLON:
				k = "COLON";
				break;
			case KeyEvent.MK_SEMICOLON:
				k = "SEMICOLON";
				break;
			case KeyEvent.MK_QUOTE:
				k = "QUOTE";
				break;
			case KeyEvent.MK_RIGHTPAREN:
				k = "RIGHTPAREN";
				break;
			case KeyEvent.MK_LEFTPAREN:
				k = "LEFTPAREN";
				break;
			case KeyEvent.MK_NUMLOCK:
				k = "NUMLOCK";
				break;
			case KeyEvent.MK_CAPSLOCK:
				k = "CAPSLOCK";
				break;
			case KeyEvent.MK_SCROLLOCK:
				k = "SCROLLOCK";
				break;
			case KeyEvent.MK_RMETA:
				break;
			case KeyEvent.MK_LMETA:
				break;
			case KeyEvent.MK_LSUPER:
				break;
			case KeyEvent.MK_RSUPER:
				break;
			case KeyEvent.MK_MODE:
				break;
			case KeyEvent.MK_HELP:
				k = "HELP";
				break;
			case KeyEvent.MK_PRINT:
				k = "PRINT";
				break;
			case KeyEvent.MK_SYSREQ:
				break;
			case KeyEvent.MK_BREAK:
				k = "BREAK";
				break;
			case KeyEvent.MK_MENU:
				break;
			case KeyEvent.MK_POWER:
				break;
			case KeyEvent.MK_UNDO:
				break;
			case KeyEvent.MK_UP:
				k = "UP";
				break;
			case KeyEvent.MK_DOWN:
				k = "DOWN";
				break;
			case KeyEvent.MK_LEFT:
				k = "LEFT";
				break;
			case KeyEvent.MK_RIGHT:
				k = "RIGHT";
				break;
			case KeyEvent.MK_PAUSE:
				k = "PAUSE";
				break;
			case KeyEvent.MK_HOME:
				k = "HOME";
				break;
			case KeyEvent.MK_END:
				k = "END";
				break;
			case KeyEvent.MK_PAGEDOWN:
				k = "PAGEDOWN";
				break;
			case KeyEvent.MK_PAGEUP:
				k = "PAGEUP";
				break;
			case KeyEvent.MK_CARET:
				k = "CARET";
				break;
			case KeyEvent.MK_DOLLAR:
				k = "DOLLAR";
				break;
			case KeyEvent.MK_INSERT:
				k = "INSERT";
				break;
			case KeyEvent.MK_DELETE:
				k = "DELETE";
				break;
			case KeyEvent.MK_AMPERSAND:
				k = "AMPERSAND";
				break;
			case KeyEvent.MK_ASTERISK:
				k = "ASTERISK";
				break;
			case KeyEvent.MK_COMMA:
				k = "COMMA";
				break;
			case KeyEvent.MK_MINUS:
				k = "MINUS";
				break;
			case KeyEvent.MK_PERIOD:
				k = "PERIOD";
				break;
			case KeyEvent.MK_SLASH:
				k = "SLASH";
				break;
			case KeyEvent.MK_LESS:
				k = "LESS";
				break;
			case KeyEvent.MK_EQUALS:
				k = "EQUALS";
				break;
			case KeyEvent.MK_GREATER:
				k = "GREATER";
				break;
			case KeyEvent.MK_QUESTION:
				k = "QUESTION";
				break;
			case KeyEvent.MK_AT:
				k = "AT";
				break;
			case KeyEvent.MK_HASH:
				// MK_HASH is named "POUNDSIGN" rather than after its character, and toKeyCode gets
				// the name back to 35 through its reverse loop.
				k = "POUNDSIGN";
				break;
			case KeyEvent.MK_UNDERSCORE:
				k = "UNDERSCORE";
				break;
			case KeyEvent.MK_EXCLAIM:
				k = "EXCLAIMATION";
				break;
			case KeyEvent.MK_PLUS:
				k = "PLUS";
				break;
			case KeyEvent.MK_QUOTEDBL:
				k = "DOUBLEQUOTE";
				break;
			default:
				// Any code without a case becomes one character with that code: 97 gives "a" and
				// 49 gives "1". MK_CLEAR and the keypad codes from 256 also land here, so their
				// result is a single non-ASCII character.
				k = "" + (char)key;
				break;
					
		 }
		 return k;
	 }
	 
	 public String joystickToString(int key) {
		 String k = "UNKNOWN";
		 
		 return k;
	 }

	 /**
	 * Translates the Key, as a String, into its matching integer value  
	 * 
	 * @param keyStr	To translate
	 * @return		Formated Key
	 */
	 public int toKeyCode(String keyStr) {
		 // Upper-casing makes every name match regardless of case. A null keyStr throws
		 // NullPointerException here.
		 String key = keyStr.toUpperCase();
		 // 0 is MK_UNKNOWN, and it is what an empty name returns.
		 int k = 0;
		 
		 // This return is needed because an empty string would otherwise reach charAt(0) below and
		 // throw StringIndexOutOfBoundsException.
		 if (key.equals("")) return k;
		 
		 /**	
		  * You can establish a case to manage the special keys,
		  * and take care of the ones which are possible to print
		  */
		 
		 // CONTROLS //
		 if(key.equals("UP")) k = KeyEvent.MK_UP;
		 else if(key.equals("DOWN")) k = KeyEvent.MK_DOWN;
		 else if(key.equals("LEFT")) k = KeyEvent.MK_LEFT;
		 else if(key.equals("RIGHT")) k = KeyEvent.MK_RIGHT;
		 
		 // KEYBOARD //
		 else if(key.equals("LCTRL")) k = KeyEvent.MK_LCTRL;
		 else if(key.equals("RCTRL")) k = KeyEvent.MK_RCTRL;
		 else if(key.equals("LALT")) k = KeyEvent.MK_LALT;
		 else if(key.equals("RALT")) k = KeyEvent.MK_RALT;
		 else if(key.equals("LSHIFT")) k = KeyEvent.MK_LSHIFT;
		 else if(key.equals("RSHIFT")) k = KeyEvent.MK_RSHIFT;
		 
		 else if(key.equals("BACKSPACE")) k = KeyEvent.MK_BACKSPACE;
		 else if(key.equals("TAB")) k = KeyEvent.MK_TAB;
		 else if(key.equals("RETURN")) k = KeyEvent.MK_RETURN;
		 else if(key.equals("ESC")) k = KeyEvent.MK_ESCAPE;
		 else if(key.equals("SPACE")) k = KeyEvent.MK_SPACE;
		 
		 else if(key.equals("F1")) k = KeyEvent.MK_F1;
		 else if(key.equals("F2")) k = KeyEvent.MK_F2;
		 else if(key.equals("F3")) k = KeyEvent.MK_F3;
		 else if(key.equals("F4")) k = KeyEvent.MK_F4;
		 else if(key.equals("F5")) k = KeyEvent.MK_F5;
		 else if(key.equals("F6")) k = KeyEvent.MK_F6;
		 else if(key.equals("F7")) k = KeyEvent.MK_F7;
		 else if(key.equals("F8")) k = KeyEvent.MK_F8;
		 else if(key.equals("F9")) k = KeyEvent.MK_F9;
		 else if(key.equals("F10")) k = KeyEvent.MK_F10;
		 else if(key.equals("F11")) k = KeyEvent.MK_F11;
		 else if(key.equals("F12")) k = KeyEvent.MK_F12;
		 
		 // ALPHA KEYS //		
		 else {
			 // The other names keyToString gives (COMMA, PERIOD, ...), as a saved binding has them.
			 for (int code = 1; code < KeyEvent.MK_MAX_KEYS && key.length() > 1; code++) {
				 // This finds names the if chain lacks, by asking keyToString for each code. For
				 // example, "comma" becomes "COMMA" and matches 44, and "f13" matches 294.
				 // Single-character keys skip the loop, because the length test fails before the
				 // first call. Unnamed codes give one-character strings, so they could never equal
				 // a longer key anyway.
				 if (key.equals(keyToString(code))) return code;
			 }
			 // Only the first character counts. ASCII letters map to their lowercase code: "a" or "A"
			 // becomes 97, which is MK_a; "1" stays 49, which is MK_1. Other characters keep their code.
			 char c = keyStr.charAt(0);
			 // A longer name that matched nothing also ends here, and only its first character is
			 // used: "Foo" gives 'F', then 102, which is MK_f. This reads keyStr, not the
			 // upper-cased key, so a non-ASCII character keeps the case it was typed in.
			 k = c < 128 ? Character.toLowerCase(c) : c;
		 }
		 
	 	return k;
	 }
	 
	 public int joystickToKeyCode(String keyStr) {
		 String key = keyStr.toUpperCase();
		 int k = -1;
		 
		 
		 if (key == "") return k;
		 
		 
		 return k;
	 }
	
	/**
	 * Returns the character a key gives with shift held. Table entries are checked before default:
	 * MK_1 (49) gives 33 and MK_SLASH (47) gives 63. MK_MINUS (45) gives 95, even though 45 lies
	 * in the range that default would return unchanged.
	 */
	public char getShiftValue(int key) {
		int k = 0;
		
		switch (key) {
		case KeyEvent.MK_BACKQUOTE:k = 126;break;
		case KeyEvent.MK_1:k = 33;break;
		case KeyEvent.MK_2:k = 64;break;
		case KeyEvent.MK_3:k = 35;break;
		case KeyEvent.MK_4:k = 36;break;
		case KeyEvent.MK_5:k = 37;break;
		case KeyEvent.MK_6:k = 94;break;
		case KeyEvent.MK_7:k = 38;break;
		case KeyEvent.MK_8:k = 42;break;
		case KeyEvent.MK_9:k = 40;break;
		case KeyEvent.MK_0:k = 41;break;
		case KeyEvent.MK_MINUS:k = 95;break;
		case KeyEvent.MK_EQUALS:k = 43;break;
		case KeyEvent.MK_LEFTBRACKET:k = 123;break;
		case KeyEvent.MK_RIGHTBRACKET:k = 125;break;
		case KeyEvent.MK_BACKSLASH:k = 124;break;
		case KeyEvent.MK_SEMICOLON:k = 58;break;
		case KeyEvent.MK_QUOTE:k = 34;break;
		case KeyEvent.MK_COMMA:k = 60;break;
		case KeyEvent.MK_PERIOD:k = 62;break;
		case KeyEvent.MK_SLASH:k = 63;break;
		default:
			// Lowercase letters drop by 32 into capitals: 97 ('a') gives 65 ('A'). Other codes from
			// 32 to 126 are already the shifted character (LWJGL on X11 sends '_', ':', '@'). Codes
			// outside that range give '%'.
			if(key > 96 && key < 123) {
				k = key - 32;
				return (char)k;
			} else if(key > 31 && key < 127) {
				return (char)key;
			} else return '%';
		}
		// Only the table cases reach this return; default returns from inside its own branches.
		return (char)k;
	}

	 /**
		 * Translates the Button, as an integer, into its matching character value  
		 * 
		 * @param keyCode	To translate
		 * @return		Formated Key
		 */
		public String mouseButtonToString(int keyCode) {
			// Any code outside 1 to 5 gives "UNKNOWN", and that includes MMB_NO_BUTTON (0).
			String keyStr = "";
			
			switch (keyCode) {
				case MouseEvent.MMB_BUTTON1:
					keyStr = "BUTTON1";
					break;
				case MouseEvent.MMB_BUTTON2:
					keyStr = "BUTTON2";
					break;
				case MouseEvent.MMB_BUTTON3:
					keyStr = "BUTTON3";
					break;
				case MouseEvent.MMB_WHEELUP:
					keyStr = "WHEELUP";
					break;
				case MouseEvent.MMB_WHEELDOWN:
					keyStr = "WHEELDOWN";
					break;
				default:
					keyStr = "UNKNOWN";
					break;
			}
			
			return keyStr;
		}
		
		 /**
		 * Translates the Button, as a String, into its matching integer value  
		 * 
		 * @param keyStr	To translate
		 * @return		Formated Button
		 */
		public int mouseButtonToKeyCode(String keyStr) {
			// The -1 is never returned, because each unmatched name throws instead. Matching is
			// case-insensitive. The "UNKNOWN" that mouseButtonToString gives for an unnamed code
			// throws here, so those codes do not survive a round trip.
			int keyCode = -1;
			String key = keyStr.toUpperCase();
			
			if (key.equals("BUTTON1"))
				keyCode = MouseEvent.MMB_BUTTON1;
			else if (key.equals("BUTTON2"))
				keyCode = MouseEvent.MMB_BUTTON2;
			else if (key.equals("BUTTON3"))
				keyCode = MouseEvent.MMB_BUTTON3;
			else if (key.equals("WHEELUP"))
				keyCode = MouseEvent.MMB_WHEELUP;
			else if (key.equals("WHEELDOWN"))
				keyCode = MouseEvent.MMB_WHEELDOWN;
			else
	 			throw new IllegalArgumentException(
	 					"Unknown button code: "+keyStr);
		 	

	 		return keyCode;
		}
}
