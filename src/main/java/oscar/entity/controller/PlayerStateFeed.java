package oscar.entity.controller;

import oscar.network.PlayerState;

/**
 * Interface passed to the entity controller to obtain the next player state
 *
 */
public interface PlayerStateFeed {
    /**
     * @return The latest PlayerState
     */
    public PlayerState getNewPlayerState();
}
