// Minimal stand-in for the phys2d physics library (net.phys2d), written from this
// project's callers (org.solnotec.physics.phys2d) because no package registry serves
// that library. It holds only the members those callers use and hands the simulation
// on to JBox2D (org.jbox2d:jbox2d-library).
package net.phys2d.raw;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import net.phys2d.math.ROVector2f;
import net.phys2d.math.Vector2f;
import net.phys2d.raw.shapes.DynamicShape;
import net.phys2d.raw.shapes.Shape;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

/**
 * A body in a World: a shape with a position (the body's centre), velocity, force, rotation
 * (radians), friction, damping, mass, user data and flags, all in pixel units. Until a World adds
 * it, its settings wait in a JBox2D BodyDef and FixtureDef; from then on a JBox2D body (a box of
 * the shape's bounds) holds them, and the getters read that body.
 */
public class Body {

	/**
	 * Pixels to one JBox2D metre. JBox2D moves a body at most 2 metres a step and suits bodies of
	 * 0.1 to 10 metres, so a 32-pixel tile is one metre.
	 */
	static final float PIXELS_PER_METRE = 32f;

	/** How far the corners of a moving body's box are cut along its sides, in pixels. */
	private static final float CUT_X = 4f, CUT_Y = 1f;

	private final Shape shape;
	private boolean moveable = true;
	private final Set<Body> excludedBodies = new HashSet<Body>();
	final BodyDef def = new BodyDef();
	final FixtureDef fixtureDef = new FixtureDef();
	/** The JBox2D body, made by World.add. */
	org.jbox2d.dynamics.Body body;

	/**
	 * @param shape the body's shape
	 * @param mass the body's mass (not used by a static body)
	 */
	public Body(DynamicShape shape, float mass) {
		this.shape = shape;
		Rectangle2D bounds = shape.getBounds();
		float x = (float) bounds.getWidth() / 2, y = (float) bounds.getHeight() / 2;
		PolygonShape box = new PolygonShape();
		if (isStatic()) {
			box.setAsBox(x / PIXELS_PER_METRE, y / PIXELS_PER_METRE);
		} else {
			// A body that moves has its corners cut, a shallow slope of CUT_X by CUT_Y pixels: a
			// square corner of a body that does not rotate catches on the seam between two flush
			// boxes (such as floor tiles), where JBox2D pushes it back sideways.
			float cx = Math.min(CUT_X, x / 2), cy = Math.min(CUT_Y, y / 2);
			box.set(new Vec2[] { toMetres(cx - x, -y), toMetres(x - cx, -y), toMetres(x, cy - y),
					toMetres(x, y - cy), toMetres(x - cx, y), toMetres(cx - x, y), toMetres(-x, y - cy),
					toMetres(-x, cy - y) }, 8);
		}
		fixtureDef.shape = box;
		// The density that gives the box the mass.
		fixtureDef.density = mass / (float) (bounds.getWidth() * bounds.getHeight())
				* PIXELS_PER_METRE * PIXELS_PER_METRE;
		fixtureDef.userData = this;
		def.type = isStatic() ? BodyType.STATIC : BodyType.DYNAMIC;
	}

	static Vec2 toMetres(float x, float y) {
		return new Vec2(x / PIXELS_PER_METRE, y / PIXELS_PER_METRE);
	}

	private static Vector2f toPixels(Vec2 v) {
		return new Vector2f(v.x * PIXELS_PER_METRE, v.y * PIXELS_PER_METRE);
	}

	public Shape getShape() {
		return shape;
	}

	public float getMass() {
		return body.getMass();
	}

	/**
	 * @return false; StaticBody returns true
	 */
	public boolean isStatic() {
		return false;
	}

	/**
	 * @param damping the linear damping (per second)
	 */
	public void setDamping(float damping) {
		def.linearDamping = damping;
		if (body != null)
			body.setLinearDamping(damping);
	}

	public void setRotatable(boolean rotatable) {
		def.fixedRotation = !rotatable;
		if (body != null)
			body.setFixedRotation(!rotatable);
	}

	/**
	 * @param moveable whether the body moves; a body that does not is static in JBox2D
	 */
	public void setMoveable(boolean moveable) {
		this.moveable = moveable;
		def.type = isStatic() || !moveable ? BodyType.STATIC : BodyType.DYNAMIC;
		if (body != null)
			body.setType(def.type);
	}

	public boolean isMoveable() {
		return moveable;
	}

	/**
	 * Keeps this body from colliding with the other one.
	 */
	public void addExcludedBody(Body other) {
		if (excludedBodies.add(other))
			refilter();
	}

	/**
	 * Lets this body collide with the other one again.
	 */
	public void removeExcludedBody(Body other) {
		if (excludedBodies.remove(other))
			refilter();
	}

	/**
	 * Has the World's contact filter judge this body's pairs again in the next step, so that a
	 * contact that already exists follows the exclusions.
	 */
	private void refilter() {
		if (body != null)
			body.getFixtureList().refilter();
	}

	boolean excludes(Body other) {
		return excludedBodies.contains(other);
	}

	/**
	 * Applies a force at the centre during the next World.step().
	 */
	public void addForce(Vector2f f) {
		body.applyForceToCenter(toMetres(f.x, f.y));
	}

	/**
	 * @return the force to be applied in the next World.step() (a new vector)
	 */
	public ROVector2f getForce() {
		return toPixels(body.m_force);
	}

	/**
	 * Applies a torque during the next World.step().
	 */
	public void setTorque(float torque) {
		body.applyTorque(torque / (PIXELS_PER_METRE * PIXELS_PER_METRE));
	}

	public float getAngularVelocity() {
		return body.getAngularVelocity();
	}

	/**
	 * Adds to the angular velocity (radians per second).
	 */
	public void adjustAngularVelocity(float delta) {
		body.setAngularVelocity(body.getAngularVelocity() + delta);
	}

	/**
	 * @return the centre of the body (a new vector)
	 */
	public ROVector2f getPosition() {
		return toPixels(body.getPosition());
	}

	/**
	 * @param x the x of the body's centre
	 * @param y the y of the body's centre
	 */
	public void setPosition(float x, float y) {
		def.position.set(toMetres(x, y));
		if (body != null)
			body.setTransform(def.position, body.getAngle());
	}

	/**
	 * @return the velocity (a new vector)
	 */
	public ROVector2f getVelocity() {
		return toPixels(body.getLinearVelocity());
	}

	/**
	 * Adds a change to the velocity.
	 */
	public void adjustVelocity(Vector2f delta) {
		body.setLinearVelocity(body.getLinearVelocity().add(toMetres(delta.x, delta.y)));
	}

	public float getFriction() {
		return body.getFixtureList().getFriction();
	}

	public void setFriction(float friction) {
		fixtureDef.friction = friction;
		if (body != null)
			body.getFixtureList().setFriction(friction);
	}

	/**
	 * @return the rotation in radians
	 */
	public float getRotation() {
		return body.getAngle();
	}

	public void setRotation(float rotation) {
		def.angle = rotation;
		if (body != null)
			body.setTransform(body.getPosition(), rotation);
	}

	public Object getUserData() {
		return body.getUserData();
	}

	public void setUserData(Object userData) {
		def.userData = userData;
		if (body != null)
			body.setUserData(userData);
	}

	public boolean getGravityEffected() {
		return body.getGravityScale() != 0;
	}

	public void setGravityEffected(boolean gravityEffected) {
		def.gravityScale = gravityEffected ? 1 : 0;
		if (body != null)
			body.setGravityScale(def.gravityScale);
	}

	/**
	 * @return whether the body rests (sleeps in JBox2D and is not moved)
	 */
	public boolean isResting() {
		return !body.isAwake();
	}

	public void setIsResting(boolean resting) {
		body.setAwake(!resting);
	}
}
