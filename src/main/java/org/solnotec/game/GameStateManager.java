/*
 * Manages game states by name on top of a finite state machine. addState registers a state with
 * both the FSM and a lookup list. pushState finds a state by name, keeps or hides the outgoing
 * state's view, pushes the new state on the stack, switches the FSM to it and updates the view
 * stack. popState drops the top entry and makes the one beneath it current again. Input goes to
 * the current state, except the backquote key, which toggles the console and pushes or pops the
 * state named "console".
 */
package org.solnotec.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.solnotec.core.Console;
import org.solnotec.core.TimeStep;
import org.solnotec.game.fsm.FiniteStateMachine;
import org.solnotec.input.KeyEvent;
import org.solnotec.input.KeyListener;
import org.solnotec.input.MouseEvent;
import org.solnotec.input.MouseListener;
import org.solnotec.render.GameStateViewStack;

public class GameStateManager implements KeyListener, MouseListener
{
    /**
     * Registered states, searched by name in insertion order; the first state with a matching name
     * wins.
     */
    private List<GameState> gameStates;
    /**
     * Stack of pushed states; after a push, its top is currentState.
     */
    private Stack<GameState> gameStack;
    private GameState currentState;
    private GameStateViewStack gameStateViewManager;
    private Console console;
    private FiniteStateMachine<GameStateData> fsm;

    public GameStateManager( Console console, GameStateViewStack viewManager )
    {
        this.console = console;
        gameStates = new ArrayList<>();
        gameStack = new Stack<>();
        gameStateViewManager = viewManager;

        fsm = new FiniteStateMachine<>(new GameStateData());
    }

    public FiniteStateMachine<GameStateData> getFsm() {
        return fsm;
    }

    public void update( TimeStep timeStep )
    {
        fsm.update( timeStep );
    }

    /**
     * Method to add a GameState to the GameEngine.
     *
     * @param gameState
     */
    public void addState( GameState gameState )
    {
        fsm.addState( gameState );
        gameStates.add( gameState );

        // the console runs concurrently with the other states
        if ( gameState.getName().equals( "console" ) )
        {
            // For a state named "console", the class of the manager's Console object is registered
            // with the FSM as a concurrent state.
            fsm.addConcurrentState( console.getClass() );    
        }
    }

    /**
     * Method to remove a GameState from the GameEngine.
     *
     * @param gameState
     */
    public void removeState( GameState gameState )
    {
        fsm.removeState( gameState );
        gameStates.remove( gameState );
        gameState.shutdown();
    }

    public void removeAllStates() {
        // shutdown all states
        for ( GameState gameState : gameStates ) {
            gameState.shutdown();
        }

        // remove all states from fsm
        fsm.removeAllStates();

        // clear list
        gameStates.clear();
    }

    /**
     * Linear search that returns null when no state has this name; pushState turns that null into
     * an IllegalArgumentException.
     */
    private GameState getState( String stateName)
    {
        GameState state = null;

        int size = gameStates.size();
        for ( int i = 0; i < size; i++ )
        {
            GameState gameState = gameStates.get( i );
            if ( gameState.getName().equals( stateName ) )
            {
                state = gameState;
                break;
            }
        }

        return state;
    }

    public void pushState( String stateName )
    {
        this.pushState( stateName, false );
    }

    public void pushState( String stateName, boolean renderOldState )
    {
        GameState gameState = getState( stateName );

        if ( gameState != null )
        {
            setCurrentState( gameState, renderOldState );
        }
        else
        {
            throw new IllegalArgumentException( "No game state found for: " + stateName );
        }
    }

    /**
     * Example: with the stack [game, console], the first pop removes console, the second removes
     * game, and setCurrentState pushes game back, leaving [game]. With a single entry, the stack
     * ends up empty and currentState is left unchanged.
     */
    public void popState()
    {
        // remove the currently active state from the stack
        if ( !gameStack.isEmpty() )
        {
            gameStack.pop();
        }

        // make the top state the currently active state (it is pushed back on by setCurrentState)
        if ( !gameStack.isEmpty() )
        {
            setCurrentState(gameStack.pop(), false);
        }
    }

    private void setCurrentState( GameState newState, boolean renderOldState )
    {
        if ( newState != null )
        {
            // keep or hide the view of the current state
            if ( currentState != null )
            {
                if ( renderOldState ) {
                    gameStateViewManager.activate(currentState);
                } else {
                    gameStateViewManager.deactivate(currentState);
                }
                // The caller's flag is applied to the outgoing view first. It is then replaced, so
                // the flag passed to changeViewTo only says whether the outgoing state is the
                // console. For example, leaving the console for a game state passes true.
                renderOldState = currentState.getName().equals( "console" );
            }


            currentState = newState;
            gameStack.push( currentState );
            // The FSM is told the new state's class, not the instance.
            fsm.changeState( newState.getClass() );
            gameStateViewManager.changeViewTo( currentState, renderOldState );
        }
    }

    public GameState getCurrentState()
    {
        return currentState;
    }

    @Override
    public void keyPressed( KeyEvent event )
    {
        int key = event.getKey();

        // backquote / tilde key
        if ( key == 96 )
        {
            // show console
            console.toggleEnabled();

            // The state is chosen after toggling: if the console is now enabled, it is pushed with
            // the old view still rendered; otherwise the previous state is popped back.
            if ( console.enabled() )
            {
                pushState( "console", true );
            }
            else
            {
                popState();
            }
        }
        else if ( currentState != null )
        {
            // The backquote key is never forwarded; every other key goes only to the current
            // state.
            currentState.keyPressed( event );
        }
    }

    @Override
    public void keyReleased( KeyEvent event ) {

        if ( currentState != null )
        {
            currentState.keyReleased( event );
        }
    }

    @Override
    public void mouseButtonPressed( MouseEvent event ) {
        if ( currentState != null )
        {
            currentState.mouseButtonPressed( event );
        }
    }

    @Override
    public void mouseButtonReleased( MouseEvent event ) {
        if ( currentState != null )
        {
            currentState.mouseButtonReleased( event );
        }
    }

    @Override
    public void mouseMotion( MouseEvent event ) {
        if ( currentState != null )
        {
            currentState.mouseMotion( event );
        }
    }

}
