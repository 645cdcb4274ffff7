/*
 * Event for one physics step, carrying the objects to update and the PhysicsSystem running the
 * step. PhysicsUpdateListener.onUpdate receives it and returns the collection to use.
 * EntityPhysicsUpdateListener falls back to getPhysicsObjects when it has no entities. Both fields
 * have setters, so one event can be reused between steps.
 */
package org.solnotec.physics;

import java.util.Collection;

import org.solnotec.core.listener.Event;

public class PhysicsUpdateEvent extends Event {

	private static final long serialVersionUID = -1975809997268534488L;

	private Collection<? extends PhysicsObject> physicsObjects;

	private PhysicsSystem physicsSystem;

	public PhysicsUpdateEvent(final Object source,
			final Collection<? extends PhysicsObject> physicsObjects,
			final PhysicsSystem physicsSystem) {
		super(source);
		this.physicsObjects = physicsObjects;
		this.physicsSystem = physicsSystem;
	}

	public Collection<? extends PhysicsObject> getPhysicsObjects() {
		return physicsObjects;
	}

	public void setPhysicsObjects(
			Collection<? extends PhysicsObject> physicsObjects) {
		this.physicsObjects = physicsObjects;
	}

	public PhysicsSystem getPhysicsSystem() {
		return physicsSystem;
	}

	public void setPhysicsSystem(PhysicsSystem physicsSystem) {
		this.physicsSystem = physicsSystem;
	}

}
