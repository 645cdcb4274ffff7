/*
 * Listener that receives a BoundsEvent for an object outside the world bounds; it is registered
 * through PhysicsSystem.addWorldBoundsListener.
 */
package org.solnotec.physics;

import org.solnotec.core.listener.Listener;

public interface WorldBoundsListener extends Listener {

	void onOutOfBounds(BoundsEvent boundsEvent);
}
