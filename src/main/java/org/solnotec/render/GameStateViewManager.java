package org.solnotec.render;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.solnotec.game.GameState;

public class GameStateViewManager implements GameStateViewStack
{
	/**
	 * Used as an ordered list. Index order is draw order, so the last entry is drawn on top.
	 */
	private Stack<GameStateView> gameStateViews;
	private GameStateView currentViewState;

	public GameStateViewManager()
	{
		gameStateViews = new Stack<>();
		currentViewState = null;
	}

	@Override
	public void addGameStateView(GameStateView gameStateView)
	{
		gameStateViews.add(gameStateView);
	}

	@Override
	public void removeGameStateView(GameStateView gameStateView)
	{
		gameStateViews.remove(gameStateView);
	}

	@Override
	public void removeAllGameStateViews()
	{
		gameStateViews.clear();
	}

	/**
	 * Moves the view owned by the given game state to the end of the view list and activates it.
	 *
	 * @param gameState
	 *            the game state to display.
	 */
	@Override
	public void changeViewTo(GameState gameState, boolean renderOld)
	{
		GameStateView gameStateView = null;
		// The view last in order before this change, or null when there are none.
		GameStateView previousView = gameStateViews.isEmpty() ? null : gameStateViews.peek();

        Iterator<GameStateView> it = gameStateViews.iterator();
        while(it.hasNext())
        {
            GameStateView view = it.next();

            GameState state = view.getGameStateOwner();
            // Matches on the owner's id, not on view identity, and stops at the first match.
            if(state.getId() == gameState.getId())
            {
                gameStateView = view;
                // Removed through the iterator to avoid ConcurrentModificationException, then
                // re-added at the end.
                it.remove();
                break;
            }
        }

		// Change the current view to the corresponding game state
		if (gameStateView != null)
		{
			gameStateView.setActive(true);
			// Placing it last makes it draw over every other view.
			gameStateViews.add(gameStateView);

			// If the previously active view wishes to be rendered, push it to the back but do not
			// deactivate it
			if(renderOld && previousView != null)
			{
				// With renderOld, the previous view is moved behind the new one, so the previous
				// view ends up last and draws over it.
				gameStateViews.remove(previousView);
				gameStateViews.add(previousView);
			}
		}
		else
		{
			// Nothing was removed, so the list is left unchanged when no view matches.
			throw new IllegalArgumentException(
					gameState.getName() + " does not have a GameStateView!");
		}
	}

	@Override
	public void changeViewTo(GameState gameState)
	{
		changeViewTo(gameState, false);
	}

	@Override
	public void activate(GameState gameState)
	{
		setActive(gameState, true);
	}

	@Override
	public void deactivate(GameState gameState)
	{
		setActive(gameState, false);
	}

	private void setActive(GameState gameState, boolean active)
	{
		for (GameStateView view : gameStateViews)
		{
			GameState state = view.getGameStateOwner();
			if (state.getId() == gameState.getId())
			{
				view.setActive(active);
				break;
			}
		}
	}

	@Override
	public GameStateView getCurrentViewState()
	{
		// Only the constructor assigns this field.
		return currentViewState;
	}

	@Override
	public List<GameStateView> getGameStateViews()
	{
		// Read-only wrapper over the live stack. Later changes show through it.
		return Collections.unmodifiableList(gameStateViews);
	}
}
