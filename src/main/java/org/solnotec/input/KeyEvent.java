/*
 * Carries one key code to KeyListener callbacks and defines the code table that KeyConverter
 * translates to and from names. Letters, digits and punctuation use the code of the character they
 * type, so 'a' is MK_a (97). Keys without such a character (keypad, arrows, paging, function, lock
 * and modifier keys) use codes in the range 256 to 322. The event stores the code it is given, and
 * getKey hands it back unchanged.
 */
package org.solnotec.input;

import org.solnotec.core.listener.Event;

public class KeyEvent extends Event {

	private static final long serialVersionUID = -5949604787574991890L;
	
	/**
	 * KeyConverter.toKeyCode also returns 0 for an empty name, and its reverse-lookup loop starts
	 * at 1, so this code is never matched by name.
	 */
	public static final int MK_UNKNOWN = 0;
	public static final int MK_BACKSPACE = 8;
	public static final int MK_TAB = 9;
	public static final int MK_CLEAR = 12;
	public static final int MK_RETURN = 13;
	public static final int MK_PAUSE = 19;
	public static final int MK_ESCAPE = 27;
	/**
	 * From 32 upward the codes equal the character's own code. That lets KeyConverter.keyToString
	 * cast any unnamed code straight to its char, and lets getShiftValue treat 32 to 126 as
	 * printable.
	 */
	public static final int MK_SPACE = 32;
	public static final int MK_EXCLAIM = 33;
	public static final int MK_QUOTEDBL = 34;
	public static final int MK_HASH = 35;
	public static final int MK_DOLLAR = 36;
	public static final int MK_PERCENT = 37;
	public static final int MK_AMPERSAND = 38;
	public static final int MK_QUOTE = 39;
	public static final int MK_LEFTPAREN = 40;
	public static final int MK_RIGHTPAREN = 41;
	public static final int MK_ASTERISK = 42;
	public static final int MK_PLUS = 43;
	public static final int MK_COMMA = 44;
	public static final int MK_MINUS = 45;
	public static final int MK_PERIOD = 46;
	public static final int MK_SLASH = 47;
	public static final int MK_0 = 48;
	public static final int MK_1 = 49;
	public static final int MK_2 = 50;
	public static final int MK_3 = 51;
	public static final int MK_4 = 52;
	public static final int MK_5 = 53;
	public static final int MK_6 = 54;
	public static final int MK_7 = 55;
	public static final int MK_8 = 56;
	public static final int MK_9 = 57;
	public static final int MK_COLON = 58;
	public static final int MK_SEMICOLON = 59;
	public static final int MK_LESS = 60;
	public static final int MK_EQUALS = 61;
	public static final int MK_GREATER = 62;
	public static final int MK_QUESTION = 63;
	public static final int MK_AT = 64;
	/**
	 * No constant uses 65 to 90. KeyConverter.toKeyCode lowercases ASCII input, so "A" gives MK_a
	 * (97), and getShiftValue returns 65 to 90 for the letters with shift held.
	 */
	public static final int MK_LEFTBRACKET = 91;
	public static final int MK_BACKSLASH = 92;
	public static final int MK_RIGHTBRACKET = 93;
	public static final int MK_CARET = 94;
	public static final int MK_UNDERSCORE = 95;
	public static final int MK_BACKQUOTE = 96;
	public static final int MK_a = 97;
	public static final int MK_b = 98;
	public static final int MK_c = 99;
	public static final int MK_d = 100;
	public static final int MK_e = 101;
	public static final int MK_f = 102;
	public static final int MK_g = 103;
	public static final int MK_h = 104;
	public static final int MK_i = 105;
	public static final int MK_j = 106;
	public static final int MK_k = 107;
	public static final int MK_l = 108;
	public static final int MK_m = 109;
	public static final int MK_n = 110;
	public static final int MK_o = 111;
	public static final int MK_p = 112;
	public static final int MK_q = 113;
	public static final int MK_r = 114;
	public static final int MK_s = 115;
	public static final int MK_t = 116;
	public static final int MK_u = 117;
	public static final int MK_v = 118;
	public static final int MK_w = 119;
	public static final int MK_x = 120;
	public static final int MK_y = 121;
	public static final int MK_z = 122;
	public static final int MK_PIPE = 124;
	public static final int MK_DELETE = 127;
	/**
	 * Codes from here on are above 255. KeyConverter names only some of them (arrows, paging,
	 * function, lock and modifier keys), and the rest, such as the keypad, come back from
	 * keyToString as a single character with that code.
	 */
	public static final int MK_KP0 = 256;
	public static final int MK_KP1 = 257;
	public static final int MK_KP2 = 258;
	public static final int MK_KP3 = 259;
	public static final int MK_KP4 = 260;
	public static final int MK_KP5 = 261;
	public static final int MK_KP6 = 262;
	public static final int MK_KP7 = 263;
	public static final int MK_KP8 = 264;
	public static final int MK_KP9 = 265;
	public static final int MK_KP_PERIOD = 266;
	public static final int MK_KP_DIVIDE = 267;
	public static final int MK_KP_MULTIPLY = 268;
	public static final int MK_KP_MINUS = 269;
	public static final int MK_KP_PLUS = 270;
	public static final int MK_KP_ENTER = 271;
	public static final int MK_KP_EQUALS = 272;
	public static final int MK_UP = 273;
	public static final int MK_DOWN = 274;
	public static final int MK_RIGHT = 275;
	public static final int MK_LEFT = 276;
	public static final int MK_INSERT = 277;
	public static final int MK_HOME = 278;
	public static final int MK_END = 279;
	public static final int MK_PAGEUP = 280;
	public static final int MK_PAGEDOWN = 281;
	public static final int MK_F1 = 282;
	public static final int MK_F2 = 283;
	public static final int MK_F3 = 284;
	public static final int MK_F4 = 285;
	public static final int MK_F5 = 286;
	public static final int MK_F6 = 287;
	public static final int MK_F7 = 288;
	public static final int MK_F8 = 289;
	public static final int MK_F9 = 290;
	public static final int MK_F10 = 291;
	public static final int MK_F11 = 292;
	public static final int MK_F12 = 293;
	public static final int MK_F13 = 294;
	public static final int MK_F14 = 295;
	public static final int MK_F15 = 296;
	public static final int MK_NUMLOCK = 300;
	public static final int MK_CAPSLOCK = 301;
	public static final int MK_SCROLLOCK = 302;
	public static final int MK_RSHIFT = 303;
	public static final int MK_LSHIFT = 304;
	public static final int MK_RCTRL = 305;
	public static final int MK_LCTRL = 306;
	public static final int MK_RALT = 307;
	public static final int MK_LALT = 308;
	public static final int MK_RMETA = 309;
	public static final int MK_LMETA = 310;
	public static final int MK_LSUPER = 311;
	public static final int MK_RSUPER = 312;
	public static final int MK_MODE = 313;
	public static final int MK_COMPOSE = 314;
	public static final int MK_HELP = 315;
	public static final int MK_PRINT = 316;
	public static final int MK_SYSREQ = 317;
	public static final int MK_BREAK = 318;
	public static final int MK_MENU = 319;
	public static final int MK_POWER = 320;
	public static final int MK_EURO = 321;
	public static final int MK_UNDO = 322;
	/**
	 * One more than the highest code, MK_UNDO (322), so it works as an exclusive upper bound:
	 * KeyConverter.toKeyCode searches codes 1 to 322 with it.
	 */
	public static final int MK_MAX_KEYS = 323;

	/**
	 * The constructor stores this as passed, without checking it against 0 to MK_MAX_KEYS - 1.
	 */
	private int key;

	public KeyEvent(Object src, int key) {
		super(src);
		this.key = key;
	}

	/**
	 * Compare the result with the MK_ constants, or pass it to KeyConverter.keyToString to get a
	 * name.
	 */
	public int getKey() {
		return key;
	}
	
	public String getKeyString(int key) {
		return "";
	}

	public int getKeyCode(String key) {
		return 0;
	}
	
	public int getShiftKey(int key) {
		return 0;
	}
}
