/*
 * Base for emitters holding a dead flag and one position vector; setPosition copies into that
 * vector, so getPosition returns the same live object that subclasses move in place.
 */
package org.solnotec.render.effects;

import org.solnotec.render.particle.Emitter;
import org.solnotec.shared.math.Vector2f;

public abstract class Effect implements Emitter {
	private Vector2f position;
	private boolean isDead;

	protected Effect() {
		isDead = false;
		position = new Vector2f();
	}

	@Override
	public void clear() {
		// Not supported
	}

	@Override
	public Vector2f getPosition() {
		return position;
	}

	@Override
	public void setPosition(Vector2f position) {
		this.position.set(position);
	}

	@Override
	public boolean isDead() {
		return isDead;
	}

	@Override
	public void kill() {
		isDead = true;
	}
}
