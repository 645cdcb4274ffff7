/*
 * Abstract base for the game's states: it is a finite-state-machine state over GameStateData and
 * also a key and mouse listener, receiving the input that GameStateManager forwards to the current
 * state. Each instance gets its own Id and a default name built from it; GameStateManager looks
 * states up by name, and the name "console" gets special handling there. A view is attached
 * through registerWith, and every state starts active.
 */
package org.solnotec.game;

import org.solnotec.game.fsm.State;
import org.solnotec.input.KeyListener;
import org.solnotec.input.MouseListener;
import org.solnotec.render.GameStateView;
import org.solnotec.shared.Id;

/**
 * An abstract, runnable state of the game.  GameState's are handled by the GameStateManager.
 */
public abstract class GameState extends State<GameStateData> implements KeyListener, MouseListener{
	
	private GameStateView gameStateView;
    private boolean active;
    private String name;

    /**
     * Initialized before the constructor body runs, so getId() already works when the default name
     * is built.
     */
    private Id id = new Id();

    protected GameState()
    {
        super(0);
        // For example, an id of 3 gives the name "DefaultGameState3".
        name = "DefaultGameState" + getId();
        active = true;
    }

    public long getId()
    {
        return id.getId();
    }
    
    public abstract void shutdown();

    public void registerWith( GameStateView gameStateView )
    {
        setGameStateView( gameStateView );
    }

    private void setGameStateView(GameStateView gameStateView)
    {
        this.gameStateView = gameStateView;
    }
    
    protected GameStateView getGameStateView()
    {
        return gameStateView;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    
    public boolean isActive() {
        return active;
    }
    
    public void setName( String name )
    {
    	this.name = name;
    }
    
    public String getName()
    {
    	return name;
    }
}
