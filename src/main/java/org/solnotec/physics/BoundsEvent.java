/*
 * Event naming the physics object that went outside the world bounds. It is the argument type of
 * PhysicsSystem.fireWorldBoundsEvent and WorldBoundsListener.onOutOfBounds.
 */
package org.solnotec.physics;

import org.solnotec.core.listener.Event;

public class BoundsEvent extends Event {

	private static final long serialVersionUID = 7010517381791255814L;

	private PhysicsObject physicsObject;

	public BoundsEvent(final Object source, final PhysicsObject physicsObject) {
		super(source);
		this.physicsObject = physicsObject;
	}

	public PhysicsObject getPhysicsObject() {
		return physicsObject;
	}

	public void setPhysicsObject(PhysicsObject physicsObject) {
		this.physicsObject = physicsObject;
	}

}
