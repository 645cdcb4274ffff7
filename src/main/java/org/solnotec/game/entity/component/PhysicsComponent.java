/*
 * Wraps an entity's PhysicsObject so Components can hold it. The object is set once and has no
 * setter.
 */
package org.solnotec.game.entity.component;

import org.solnotec.physics.PhysicsObject;

/**
 * Constructs a new physics component
 * 
 * 
 */
public class PhysicsComponent extends Component {

	private PhysicsObject physicsObject;

	public PhysicsComponent(PhysicsObject physicsObject) {
		this.physicsObject = physicsObject;
	}

	public PhysicsObject getPhysicsObject() {
		return physicsObject;
	}
}
