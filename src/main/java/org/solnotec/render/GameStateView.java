package org.solnotec.render;

import org.solnotec.game.GameState;
import org.solnotec.shared.Id;

/**
 * View owned by a GameState. RenderManager skips inactive views for both update and render.
 */
public abstract class GameStateView extends Id implements Renderable
{
    private GameState gameStateOwner;
    private boolean active;
    private int zOrder;

    protected GameStateView()
    {
        // New views start active at z 0.
        setActive(true);
        zOrder = 0;
    }

    /**
     * This is called when the game state is drawn.
     * Use this method to initialize and set-up.
     */
    public void enter() {}

    /**
     * This is called when the game state is changed.
     * Use this method to clean up or resources that
     * will not be used again.
     */
    public void exit() {}

    /**
     * Must be called before the view is used by GameStateViewManager, which reads
     * getGameStateOwner().getId() on every view and would throw NullPointerException on a missing
     * owner.
     */
    public void registerWith(GameState gameState)
    {
        setGameStateOwner(gameState);
    }
    
    public void setActive(boolean active)
    {
        this.active = active;
    }
    
    public boolean isActive()
    {
        return active;
    }

    private void setGameStateOwner(GameState gameStateOwner)
    {
        this.gameStateOwner = gameStateOwner;
    }

    protected GameState getGameStateOwner()
    {
        return gameStateOwner;
    }

    public int getZ()
    {
        return zOrder;
    }

    /**
     * GameStateViewManager does not read z. Views are drawn in list order.
     */
    public void setZ(int zOrder)
    {
        this.zOrder = zOrder;
    }
}
