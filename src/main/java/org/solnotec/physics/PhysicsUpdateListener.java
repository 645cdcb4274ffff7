/*
 * Hook that receives a PhysicsUpdateEvent and returns the objects to update for that step.
 */
package org.solnotec.physics;

import java.util.Collection;

public interface PhysicsUpdateListener {

	public Collection<? extends PhysicsObject> onUpdate(PhysicsUpdateEvent event);
}
