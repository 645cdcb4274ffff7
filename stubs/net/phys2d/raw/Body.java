// Minimal stand-in for the phys2d physics library (net.phys2d), written from this
// project's callers (org.solnotec.physics.phys2d) because no package registry serves
// that library. It holds only the members those callers use.
package net.phys2d.raw;

import java.util.ArrayList;
import java.util.List;

import net.phys2d.math.ROVector2f;
import net.phys2d.math.Vector2f;
import net.phys2d.raw.shapes.DynamicShape;
import net.phys2d.raw.shapes.Shape;

/**
 * A body in a World: a shape with a position (the body's centre), velocity, accumulated force,
 * rotation (radians), angular velocity, friction, mass, user data and flags. World.step() moves it;
 * there is no collision solver, so friction, damping, torque and the excluded bodies are only
 * stored.
 */
public class Body {

	private final Shape shape;
	private final float mass;
	private final Vector2f position = new Vector2f(0, 0);
	private final Vector2f velocity = new Vector2f(0, 0);
	private final Vector2f force = new Vector2f(0, 0);
	private float rotation;
	private float angularVelocity;
	private float torque;
	private float friction;
	private float damping;
	private Object userData;
	private boolean rotatable = true;
	private boolean moveable = true;
	private boolean gravityEffected = true;
	private boolean resting;
	private final List<Body> excludedBodies = new ArrayList<Body>();

	/**
	 * @param shape the body's shape
	 * @param mass the body's mass; forces are not applied when it is not positive
	 */
	public Body(DynamicShape shape, float mass) {
		this.shape = shape;
		this.mass = mass;
	}

	public Shape getShape() {
		return shape;
	}

	public float getMass() {
		return mass;
	}

	/**
	 * @return false; StaticBody returns true
	 */
	public boolean isStatic() {
		return false;
	}

	/**
	 * Stores the damping; the stand-in's step does not apply it.
	 */
	public void setDamping(float damping) {
		this.damping = damping;
	}

	/**
	 * @param rotatable whether World.step() turns the body by its angular velocity
	 */
	public void setRotatable(boolean rotatable) {
		this.rotatable = rotatable;
	}

	/**
	 * @param moveable whether World.step() moves the body
	 */
	public void setMoveable(boolean moveable) {
		this.moveable = moveable;
	}

	public boolean isMoveable() {
		return moveable;
	}

	/**
	 * Stores a body this one should not collide with; there is no collision solver to use it.
	 */
	public void addExcludedBody(Body other) {
		excludedBodies.add(other);
	}

	/**
	 * Adds to the force accumulated until the next World.step().
	 */
	public void addForce(Vector2f f) {
		force.x += f.x;
		force.y += f.y;
	}

	/**
	 * @return the accumulated force (the body's own vector, updated in place)
	 */
	public ROVector2f getForce() {
		return force;
	}

	/**
	 * Stores the torque; the stand-in's step does not apply it.
	 */
	public void setTorque(float torque) {
		this.torque = torque;
	}

	public float getAngularVelocity() {
		return angularVelocity;
	}

	/**
	 * Adds to the angular velocity (radians per second).
	 */
	public void adjustAngularVelocity(float delta) {
		angularVelocity += delta;
	}

	/**
	 * @return the centre of the body (the body's own vector, updated in place)
	 */
	public ROVector2f getPosition() {
		return position;
	}

	/**
	 * @param x the x of the body's centre
	 * @param y the y of the body's centre
	 */
	public void setPosition(float x, float y) {
		position.x = x;
		position.y = y;
	}

	/**
	 * @return the velocity (the body's own vector, updated in place)
	 */
	public ROVector2f getVelocity() {
		return velocity;
	}

	/**
	 * Adds a change to the velocity.
	 */
	public void adjustVelocity(Vector2f delta) {
		velocity.x += delta.x;
		velocity.y += delta.y;
	}

	public float getFriction() {
		return friction;
	}

	public void setFriction(float friction) {
		this.friction = friction;
	}

	/**
	 * @return the rotation in radians
	 */
	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public boolean getGravityEffected() {
		return gravityEffected;
	}

	public void setGravityEffected(boolean gravityEffected) {
		this.gravityEffected = gravityEffected;
	}

	/**
	 * @return whether the body rests; World.step() does not move a resting body
	 */
	public boolean isResting() {
		return resting;
	}

	public void setIsResting(boolean resting) {
		this.resting = resting;
	}

	/**
	 * One step of dt seconds: unless the body is static, not moveable or resting, gravity (if it
	 * affects the body) and force / mass (if the mass is positive) change the velocity, the velocity
	 * moves the position and, if the body is rotatable, the angular velocity turns it. The
	 * accumulated force is cleared in every case.
	 */
	void step(float dt, float gravityX, float gravityY) {
		if (!isStatic() && moveable && !resting) {
			float ax = 0;
			float ay = 0;
			if (gravityEffected) {
				ax += gravityX;
				ay += gravityY;
			}
			if (mass > 0 && !Float.isInfinite(mass)) {
				ax += force.x / mass;
				ay += force.y / mass;
			}
			velocity.x += ax * dt;
			velocity.y += ay * dt;
			position.x += velocity.x * dt;
			position.y += velocity.y * dt;
			if (rotatable) {
				rotation += angularVelocity * dt;
			}
		}
		force.x = 0;
		force.y = 0;
	}
}
