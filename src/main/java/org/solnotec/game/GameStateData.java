/*
 * Empty data object shared by the game state machine; it has no fields.
 */
package org.solnotec.game;

public class GameStateData {

    public GameStateData()
    {

    }
}
