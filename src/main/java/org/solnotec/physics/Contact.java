/*
 * Record of one touch between two physics objects, passed to ContactListener.touch. It holds both
 * objects plus the contact location and force. Fields are set only in the constructor, and the
 * vectors are kept as given rather than copied.
 */
package org.solnotec.physics;

import org.solnotec.shared.math.Vector2f;

public class Contact {

	private PhysicsObject me;
	private PhysicsObject other;
	private Vector2f contactLocation;
	private Vector2f contactForce;

	public Contact(final PhysicsObject me, final PhysicsObject other,
			final Vector2f contactLocation, final Vector2f contactForce) {
		this.me = me;
		this.other = other;
		this.contactLocation = contactLocation;
		this.contactForce = contactForce;
	}

	public PhysicsObject getMe() {
		return me;
	}

	public PhysicsObject getOther() {
		return other;
	}

	public Vector2f getContactLocation() {
		return contactLocation;
	}

	public Vector2f getContactForce() {
		return contactForce;
	}

}
