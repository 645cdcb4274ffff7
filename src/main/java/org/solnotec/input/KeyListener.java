/*
 * Callbacks for key presses and releases, each receiving a KeyEvent.
 */
package org.solnotec.input;

import org.solnotec.core.listener.Listener;

public interface KeyListener extends Listener {

	void keyPressed(KeyEvent e);
	void keyReleased(KeyEvent e);
}
