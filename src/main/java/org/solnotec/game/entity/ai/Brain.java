package org.solnotec.game.entity.ai;

import org.solnotec.core.TimeStep;

/**
 * A brain makes decisions and executes them
 * 
 */
public interface Brain {

    /**
     * Receives the time step so decisions can depend on elapsed time.
     */
    public void think(TimeStep timeStep);

}
