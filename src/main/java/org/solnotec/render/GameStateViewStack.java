package org.solnotec.render;

import java.util.List;

import org.solnotec.game.GameState;

/**
 * Ordered set of game state views where position decides draw order. In GameStateViewManager,
 * views are found by their owner's id, so each view must be registered with a game state first.
 * activate and deactivate change only the first match and ignore unknown ids. changeViewTo throws
 * IllegalArgumentException when no view matches.
 */
public interface GameStateViewStack
{
    /**
     * Attaches this game-state-view to the list. Ideally this should be called
     * during the enter() method of a game state.
     *
     * This root game-state will own this gameStateView.
     *
     * @param gameStateView is the view to add.
     */
    public void addGameStateView(GameStateView gameStateView);

    /**
     * Removes a game-state-view from the view list.
     *
     * @param gameStateView is the view to remove.
     */
    public void removeGameStateView(GameStateView gameStateView);

    /**
     * Removes all game state views.
     */
    public void removeAllGameStateViews();

    /**
     * Changes the current view to the corresponding view based on the game state ID.
     *
     * The previous view state will not be deactivated, and will still be rendered.
     *
     * @param gameState     the gamestate id to find to set to the current view state.
     * @param renderOld     whether or not the old game state view wants to be rendered.
     */
    public void changeViewTo(GameState gameState, boolean renderOld);
    
    /**
     * Changes the current view to the corresponding view based on the game state ID.
     *
     * @param gameState the gamestate id to find to set to the current view state.
     */
    public void changeViewTo(GameState gameState);
    
    /**
     * Sets the given game state view to active.
     *
     * @param gameState the game state owner of the view.
     */
    public void activate(GameState gameState);
    
    /**
     * Sets the given game state view to inactive.
     *
     * @param gameState the game state owner of the view.
     */
    public void deactivate(GameState gameState);

    /**
     * Returns the current view gameStateView.
     *
     * @return the current view gameStateView.
     */
    public GameStateView getCurrentViewState();

    /**
     * Gets an unmodifiable view of the game state views.
     *
     * @return a collection of the game state views.
     */
    public List<GameStateView> getGameStateViews();
}
