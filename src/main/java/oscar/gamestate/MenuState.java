/*
 * Game state whose lifecycle, update and input hooks are all empty, so while it is active nothing
 * is updated and all key and mouse events are ignored.
 */
package oscar.gamestate;

import org.solnotec.core.TimeStep;
import org.solnotec.game.GameState;
import org.solnotec.game.GameStateData;
import org.solnotec.input.KeyEvent;
import org.solnotec.input.MouseEvent;

public class MenuState extends GameState {

	public MenuState() {

	}

	@Override
	public void shutdown() {
	}

	@Override
	protected void doEnter(GameStateData stateData) {
	}

	@Override
	protected void doExit(GameStateData stateData) {
	}

	@Override
	protected void doUpdate(GameStateData stateData, TimeStep timeStep) {
	}

	@Override
	public void keyPressed(KeyEvent event) {
	}

	@Override
	public void keyReleased(KeyEvent event) {
	}

	@Override
	public void mouseButtonPressed(MouseEvent event) {
	}

	@Override
	public void mouseButtonReleased(MouseEvent event) {
	}

	@Override
	public void mouseMotion(MouseEvent event) {
	}

}
