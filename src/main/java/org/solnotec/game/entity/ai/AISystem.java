/*
 * Contract for the AI kernel subsystem: callers register, unregister and clear brains, and load
 * waypoint data from a script file in the virtual file system.
 */
package org.solnotec.game.entity.ai;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.solnotec.core.SubSystem;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.vfs.VirtualFileSystem;

public interface AISystem extends SubSystem {

    public void addBrain(Brain brain);

    public void removeBrain(Brain brain);

    public void removeAllBrains();

    public void loadWaypoints(VirtualFileSystem vfs, String filename) throws FileNotFoundException, IOException, MyriadException;

}
