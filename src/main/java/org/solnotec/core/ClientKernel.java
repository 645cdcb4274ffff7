package org.solnotec.core;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.core.impl.ConsoleImpl;
import org.solnotec.render.GameStateView;
import org.solnotec.render.impl.ConsoleRenderableImpl;

/**
 * The client version of the Kernel. This version is mainly focused on game
 * playing. This Kernel will contain all the essential game systems.
 * 
 * 
 */
public class ClientKernel extends BaseKernel {

	@Override
	public void initialize(String config, CvarRegistryListener listener)
			throws FileNotFoundException, IOException, MyriadException {

		super.initialize(config, listener);

		Console cons = getConsole();
		// Only a ConsoleImpl can be added as a game state and given a renderable view; any other
		// Console implementation is left out of the state and view managers.
		if (cons instanceof ConsoleImpl) {
			ConsoleImpl console = (ConsoleImpl) cons;
			getGameStateManager().addState(console);

			GameStateView consoleViewState = new ConsoleRenderableImpl(console);
			getRenderManager().getGameStateViewManager().addGameStateView(
					consoleViewState);
			// The console and its view are registered with each other in both directions, the same
			// pairing Game.addState makes for game states.
			console.registerWith(consoleViewState);
			consoleViewState.registerWith(console);
		}
	}

}
