/*
 * Carries one button code and the pointer position to MouseListener callbacks. Button codes are
 * the MMB_ constants that KeyConverter names, and both values are stored as given.
 */
package org.solnotec.input;

import org.solnotec.core.listener.Event;
import org.solnotec.shared.math.Vector2f;

public class MouseEvent extends Event {

	private static final long serialVersionUID = -1295397258433926119L;
	
	public static final int MMB_NO_BUTTON = 0;
	public static final int MMB_BUTTON1 = 1;
	public static final int MMB_BUTTON2 = 2;
	public static final int MMB_BUTTON3 = 3;
	public static final int MMB_WHEELUP = 4;
	public static final int MMB_WHEELDOWN = 5;
	/**
	 * One past the last button code, WHEELDOWN (5), so it serves as an exclusive upper bound.
	 */
	public static final int MMB_MAX_BUTTONS = 6;
	
	private int button;
	private Vector2f position;
	
	public MouseEvent(Object src, int button, Vector2f position) {
		super(src);
		this.button = button;
		this.position = position;
	}
	
	public int getButton() {
		return button;
	}
	
	public String getButtonStr() {
		return "";
	}
	
	public Vector2f getMousePosition() {
		return position;
	}
}
