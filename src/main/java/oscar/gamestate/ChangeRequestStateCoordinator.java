/*
 * Turns a world-change request into a switch to the loading state: it hands the requested world
 * file name to the LoadingGameState, then pushes that state by name. The loading state must be
 * attached with setLoadingState before any request arrives.
 */
package oscar.gamestate;

import org.solnotec.core.loader.ChangeWorldEvent;
import org.solnotec.game.GameStateManager;

public class ChangeRequestStateCoordinator {
	private LoadingGameState loadingState;
	private GameStateManager gameStateManager;

	public ChangeRequestStateCoordinator(GameStateManager gsm) {
		this.gameStateManager = gsm;
	}

	public void fulfillChangeRequest(ChangeWorldEvent event) {
		// Without an attached loading state the request fails with IllegalArgumentException and no
		// state is pushed.
		if (loadingState == null) {
			throw new IllegalArgumentException("The loading state is null!");
		}

		loadingState.setWorldFileToLoad(event.getWorldFileName());
		gameStateManager.pushState(loadingState.getName());
	}

	public LoadingGameState getLoadingState() {
		return loadingState;
	}

	/**
	 * A setter rather than a constructor argument, because LoadingGameState is built from an
	 * InGameState, which itself needs this coordinator.
	 */
	public void setLoadingState(LoadingGameState loadingState) {
		this.loadingState = loadingState;
	}
}
