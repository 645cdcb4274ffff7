// Minimal stand-in for the phys2d physics library (net.phys2d), written from this
// project's callers (org.solnotec.physics.phys2d) because no package registry serves
// that library. It holds only the members those callers use and hands the simulation
// on to JBox2D (org.jbox2d:jbox2d-library).
package net.phys2d.raw;

import net.phys2d.math.Vector2f;
import net.phys2d.raw.strategies.QuadSpaceStrategy;

import org.jbox2d.callbacks.ContactFilter;
import org.jbox2d.dynamics.Fixture;

/**
 * A world of bodies under a gravity, simulated by a JBox2D world. step() advances it by a fixed
 * time step of 1/60 second (STEP_SECONDS, one frame at the engine's default 60 frames per second).
 * Pixel units are scaled to JBox2D's metres (Body.PIXELS_PER_METRE).
 */
public class World {

	/** The fixed time of one step(), in seconds. */
	public static final float STEP_SECONDS = 1f / 60f;

	private final org.jbox2d.dynamics.World world;
	private final int iterations;
	private final BodyList bodies = new BodyList();

	/**
	 * @param gravity the acceleration of gravity, in pixels per second squared
	 * @param iterations JBox2D's velocity and position iterations per step
	 * @param strategy the collision strategy (not used: JBox2D has its own broad phase)
	 */
	public World(Vector2f gravity, int iterations, QuadSpaceStrategy strategy) {
		world = new org.jbox2d.dynamics.World(Body.toMetres(gravity.x, gravity.y));
		this.iterations = iterations;
		// Two bodies collide unless either has excluded the other.
		world.setContactFilter(new ContactFilter() {
			@Override
			public boolean shouldCollide(Fixture a, Fixture b) {
				Body bodyA = (Body) a.getUserData();
				Body bodyB = (Body) b.getUserData();
				return !bodyA.excludes(bodyB) && !bodyB.excludes(bodyA);
			}
		});
	}

	/**
	 * Makes the body's JBox2D body in this world from the settings given so far.
	 */
	public void add(Body body) {
		body.body = world.createBody(body.def);
		body.body.createFixture(body.fixtureDef);
		bodies.add(body);
	}

	public void remove(Body body) {
		world.destroyBody(body.body);
		bodies.remove(body);
	}

	public void clear() {
		for (int i = 0; i < bodies.size(); i++) {
			world.destroyBody(bodies.get(i).body);
		}
		bodies.clear();
	}

	/**
	 * @return the world's own list of bodies
	 */
	public BodyList getBodies() {
		return bodies;
	}

	/**
	 * @param x the acceleration of gravity along x, in pixels per second squared
	 * @param y the same along y
	 */
	public void setGravity(float x, float y) {
		world.setGravity(Body.toMetres(x, y));
	}

	/**
	 * Advances the JBox2D world by STEP_SECONDS: gravity, forces and collisions move the bodies,
	 * and the forces are cleared.
	 */
	public void step() {
		world.step(STEP_SECONDS, iterations, iterations);
	}
}
