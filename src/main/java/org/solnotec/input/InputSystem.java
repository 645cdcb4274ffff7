package org.solnotec.input;

import org.solnotec.core.SubSystem;

/**
 * An InputSystem is a SubSystem that manages its own set of Key Listeners and Mouse Listeners.
 */
public interface InputSystem extends SubSystem {
	/**
	 * In AbstractInputSystem, listeners are called in the order they were added.
	 */
	void addKeyListener(KeyListener listener);
	
	void removeKeyListener(KeyListener listener);
	
	void addMouseListener(MouseListener listener);
	
	void removeMouseListener(MouseListener listener);
}
