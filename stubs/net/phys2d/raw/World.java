// Minimal stand-in for the phys2d physics library (net.phys2d), written from this
// project's callers (org.solnotec.physics.phys2d) because no package registry serves
// that library. It holds only the members those callers use.
package net.phys2d.raw;

import net.phys2d.math.Vector2f;
import net.phys2d.raw.strategies.QuadSpaceStrategy;

/**
 * A world of bodies under a gravity. step() advances it by a fixed time step of 1/60 second
 * (STEP_SECONDS, one frame at the engine's default 60 frames per second). There is no collision
 * solver: the iteration count and the strategy are not used.
 */
public class World {

	/** The fixed time of one step(), in seconds. */
	public static final float STEP_SECONDS = 1f / 60f;

	private final BodyList bodies = new BodyList();
	private float gravityX;
	private float gravityY;

	/**
	 * @param gravity the acceleration of gravity (copied)
	 * @param iterations solver iterations per step (not used)
	 * @param strategy the collision strategy (not used)
	 */
	public World(Vector2f gravity, int iterations, QuadSpaceStrategy strategy) {
		setGravity(gravity.x, gravity.y);
	}

	public void add(Body body) {
		bodies.add(body);
	}

	public void remove(Body body) {
		bodies.remove(body);
	}

	public void clear() {
		bodies.clear();
	}

	/**
	 * @return the world's own list of bodies
	 */
	public BodyList getBodies() {
		return bodies;
	}

	public void setGravity(float x, float y) {
		gravityX = x;
		gravityY = y;
	}

	/**
	 * Advances every body by STEP_SECONDS: gravity and the accumulated forces move the movable,
	 * non-static, non-resting bodies, and every body's forces are cleared.
	 */
	public void step() {
		for (int i = 0; i < bodies.size(); i++) {
			bodies.get(i).step(STEP_SECONDS, gravityX, gravityY);
		}
	}
}
