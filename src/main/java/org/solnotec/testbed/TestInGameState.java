/*
 * A game state that reacts to nothing: every input handler and the enter, exit, update and
 * shutdown hooks have empty bodies, so it serves only as the state that TestGame pushes and pairs
 * with TestInGameStateView.
 */
package org.solnotec.testbed;

import org.solnotec.core.Console;
import org.solnotec.core.TimeStep;
import org.solnotec.game.GameState;
import org.solnotec.game.GameStateData;
import org.solnotec.input.KeyEvent;
import org.solnotec.input.MouseEvent;

/**
 * Instances are created and registered by TestGame, which pushes this state by its name.
 */
public class TestInGameState extends GameState {

    /**
     * There is no explicit super call, so GameState's no-argument constructor runs before this
     * empty body.
     */
    public TestInGameState(Console console) {
        
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void keyPressed(KeyEvent event) {
    	
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void keyReleased(KeyEvent event) {
    	
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void mouseButtonPressed(MouseEvent event) {
    	
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void mouseButtonReleased(MouseEvent event) {
    	
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void mouseMotion(MouseEvent event) {
    	
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void shutdown() {

    }

    /**
     * {@inheritDoc}
     */

    @Override
    protected void doEnter(GameStateData stateData) {

    }

    /**
     * {@inheritDoc}
     */

    @Override
    protected void doExit(GameStateData stateData) {

    }

    /**
     * {@inheritDoc}
     */

    @Override
    protected void doUpdate(GameStateData stateData, TimeStep timeStep) {
       
    }
}
