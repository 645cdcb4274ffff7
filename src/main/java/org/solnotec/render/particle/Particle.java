package org.solnotec.render.particle;

import org.lwjgl.util.vector.Vector3f;
import org.solnotec.core.TimeUnit;
import org.solnotec.shared.math.Vector2f;

/**
 * One pooled particle. It owns all its vectors and time units: the setters copy into them, and
 * clear returns every value to that of a new particle so the pool can hand it out again.
 */
public class Particle {

	Vector3f color;
	float alpha;
	Vector2f position;
	float size;
	/**
	 * Absolute time of the next alpha step.
	 */
	TimeUnit nextAlphaUpdate;

	private Vector2f velocity;
	private Vector2f acceleration;
	/**
	 * Absolute time at which the particle expires.
	 */
	private TimeUnit lifeTime;
	/**
	 * Absolute time at which the colour fade ends.
	 */
	private TimeUnit fadeTime;
	private boolean dead;

	public Particle() {
		color = new Vector3f();
		position = new Vector2f();
		velocity = new Vector2f();
		acceleration = new Vector2f();
		nextAlphaUpdate = new TimeUnit();
		lifeTime = new TimeUnit();
		fadeTime = new TimeUnit();
		clear();
	}

	/**
	 * Zeroes colour, alpha, size, position, velocity, acceleration and the three times, and marks
	 * the particle alive.
	 */
	public void clear() {
		color.set(0.0f, 0.0f, 0.0f);
		alpha = 0.0f;
		size = 0.0f;
		position.zeroOut();
		velocity.zeroOut();
		acceleration.zeroOut();
		nextAlphaUpdate.toZero();
		lifeTime.toZero();
		fadeTime.toZero();
		dead = false;
	}

	public boolean isDead() {
		return dead;
	}

	public void setDead(boolean dead) {
		this.dead = dead;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public void setColor(Vector3f color) {
		this.color.set(color);
	}

	public Vector2f getPosition() {
		return position;
	}

	public void setPosition(Vector2f position) {
		this.position.set(position);
	}

	public Vector2f getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector2f velocity) {
		this.velocity.set(velocity);
	}

	public Vector2f getAcceleration() {
		return acceleration;
	}

	public void setAcceleration(Vector2f acceleration) {
		this.acceleration.set(acceleration);
	}

	public TimeUnit getLifeTime() {
		return lifeTime;
	}

	public TimeUnit getFadeTime() {
		return fadeTime;
	}

	public TimeUnit getNextAlphaUpdate() {
		return nextAlphaUpdate;
	}

}
