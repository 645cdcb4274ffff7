/*
 * Callbacks for mouse button presses, releases and motion, each receiving a MouseEvent.
 */
package org.solnotec.input;

import org.solnotec.core.listener.Listener;

public interface MouseListener extends Listener {


	void mouseButtonPressed(MouseEvent e);
	void mouseButtonReleased(MouseEvent e);

	void mouseMotion(MouseEvent e);
}
