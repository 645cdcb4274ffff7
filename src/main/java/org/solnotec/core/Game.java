package org.solnotec.core;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.GameState;
import org.solnotec.game.GameStateManager;
import org.solnotec.render.GameStateView;
import org.solnotec.render.GameStateViewStack;

/**
 * This class represents a game that can be played on a game engine. The
 * GameSystem base class acts as a sort of abstraction layer between this game
 * engine and a currently loaded game.
 * 
 * 
 */
public abstract class Game implements SubSystem {

	private GameStateManager gameStateManager;
	private GameStateViewStack gameStateViewManager;

	/**
	 * Attaches this Game to an engine.
	 * 
	 * @param gameStateManager
	 *            The GameStateManager of the engine.
	 * @param gameStateViewManager
	 *            The GameStateViewManager of the engine.
	 */
	public final void attachToEngine(GameStateManager gameStateManager,
			GameStateViewStack gameStateViewManager) {
		// Must be called before addState or update, because both use these managers directly.
		setGameStateManager(gameStateManager);
		setGameStateViewManager(gameStateViewManager);
	}

	/**
	 * Adds a GameState and its view.
	 * 
	 * @param gameState
	 *            The GameState to be added.
	 * @param gameStateView
	 *            The GameStateView to be added.
	 */
	public final void addState(GameState gameState,
			GameStateView gameStateView) {

		// The state goes to the state manager and its view to the view stack before the two are
		// linked to each other.
		gameStateManager.addState(gameState);
		gameStateViewManager.addGameStateView(gameStateView);

		gameState.registerWith(gameStateView);
		gameStateView.registerWith(gameState);

		// Only the first state added becomes current, pushed by its name; states added while
		// another is current do not replace it.
		if (gameStateManager.getCurrentState() == null) {
			gameStateManager.pushState(gameState.getName());
		}

	}

	/**
	 * Sets the GameState manager.
	 * 
	 * @param gameStateManager
	 *            The GameState manager of the engine.
	 */
	private void setGameStateManager(GameStateManager gameStateManager) {
		this.gameStateManager = gameStateManager;
	}

	/**
	 * Gets the GameState manager of the engine.
	 * 
	 * @return The GameState manager of the engine.
	 */
	protected GameStateManager getGameStateManager() {
		return gameStateManager;
	}

	/**
	 * Sets the GameStateView manager.
	 * 
	 * @param gameStateViewManager
	 *            The GameStateView manager.
	 */
	private void setGameStateViewManager(
			GameStateViewStack gameStateViewManager) {
		this.gameStateViewManager = gameStateViewManager;
	}

	/**
	 * Gets the GameStateView manager of the engine.
	 * 
	 * @return The GameStateView manager of the engine.
	 */
	protected GameStateViewStack getGameStateViewManager() {
		return gameStateViewManager;
	}

	/**
	 * Updates the GameStateManager and any desired data need by the current
	 * game.
	 */
	@Override
	public void update(TimeStep timeStep) throws MyriadException {
		// An override that skips this call stops the game states from being updated.
		getGameStateManager().update(timeStep);
	}

}
