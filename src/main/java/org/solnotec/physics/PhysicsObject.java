/*
 * Abstract base for a simulated body, with subclasses supplying all of its state and behaviour:
 * position and previous position, motion, forces and torque, mass, friction, rotation, collision
 * mask, sleep and static flags, bounds, and contact listeners. The nested PhysicsInfo holds
 * template values read from an EntDict. PhysicsSystem.create turns such a template into a live
 * object, and PhysicsTemplateCache keeps templates by name. PhysicsUtil reads the positions, the
 * quick bounding rectangle and the collision mask to interpolate drawing and to find ground,
 * ceiling, blockers and nearest objects.
 */
package org.solnotec.physics;

import java.util.List;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Matrix4f;
import org.solnotec.core.TimeStep;
import org.solnotec.shared.Id;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.Resource;

public abstract class PhysicsObject extends Id {

	/**
	 * -1 has every bit set, so its AND with any nonzero mask is nonzero; PhysicsUtil.closest drops
	 * candidates whose AND is zero.
	 */
	public static int ALL_COLLISION_MASK = -1;

	public abstract void destroy();

	public abstract boolean isDestroyed();

	public abstract void update(final TimeStep timeStep);

	public abstract int getCollisionMask();

	public abstract void setCollisionMask(int collisionMask);

	public abstract List<PhysicsShape> getShapes();

	public abstract void addShape(final PhysicsShape shape);

	public abstract void setMass(float mass);

	public abstract float getMass();

	public abstract void setFriction(float friction);

	public abstract float getFriction();

	public abstract void setRotation(float rotation);

	public abstract float getRotation();

	public abstract void setAngularVelocity(float angularVelocity);

	public abstract float getAngularVelocity();

	public abstract void setBaseSpeed(final Vector2f baseSpeed);

	public abstract Vector2f getBaseSpeed();

	public abstract void setForward(final Vector2f forward);

	public abstract Vector2f getForward();

	public abstract void setVelocity(final Vector2f velocity);

	public abstract Vector2f getVelocity();

	public abstract void setPosition(final Vector2f position);

	public abstract Vector2f getPosition();

	/**
	 * PhysicsUtil.interpolatedPosition blends from this value to getPosition, so it is the start
	 * point of the rendered motion.
	 */
	public abstract void setPreviousPosition(final Vector2f previousPosition);

	public abstract Vector2f getPreviousPosition();

	public abstract void setAcceleration(final Vector2f acceleration);

	public abstract Vector2f getAcceleration();

	public abstract void setDestination(final Vector2f destination,
			final Vector2f speed);

	public abstract Vector2f getDestination();

	public abstract Vector2f getForces();

	public abstract void applyForce(final Vector2f force,
			final Vector2f location);

	public abstract void applyImpulse(final Vector2f impulse,
			final Vector2f location);

	public abstract void applyTorque(float torque);

	public abstract void setStatic(boolean isStatic);

	public abstract boolean isStatic();

	public abstract Vector2f getCenterPosition();

	public abstract Rectangle getBoundingRect();

	public abstract void setBoundingRect(Rectangle boundingRect);

	/**
	 * The rectangle PhysicsUtil shifts and compares. There, ground objects have a larger y than
	 * this rectangle after a 3-unit shift, and ceiling objects a smaller one.
	 */
	public abstract Rectangle getQuickBoundingRect();

	public abstract Matrix4f getRotationMatrix();

	public abstract void wakeUp();

	public abstract void sleep(final float time);

	public abstract boolean isSleeping();

	public abstract void setUserData(Object userData);

	public abstract Object getUserData();

	public abstract void addContactListener(final ContactListener listener);

	public abstract void removeContactListener(final ContactListener listener);

	public abstract List<ContactListener> getContactListeners();

	public abstract boolean ignoresGravity();

	public abstract void setIgnoreGravity(boolean ignoresGravity);

	public abstract boolean isMoveable();

	public abstract void setMoveable(boolean moveable);

	public abstract void setSnapPosition(Vector2f snapPosition);

	public abstract Vector2f getSnapPosition();

	/**
	 * Template of initial body values; as a Resource, destroy resets every field to the defaults
	 * from clear.
	 */
	public static class PhysicsInfo extends Resource {

		public Vector2f position;
		public Vector2f baseSpeed;
		public Vector2f centerPosition;
		public Vector2f forward;
		public Rectangle bound;
		public boolean isSleeping;
		public boolean isStatic;
		public boolean ignoresGravity;
		public boolean preventRotation;
		public boolean moveable;
		public float friction;
		public float mass;
		public float rotation;

		public int collisionMask;

		public PhysicsInfo() {
			clear();
		}

		/**
		 * All four vectors point to the one shared Vector2f.ZERO_VECTOR instance. moveable starts
		 * true, and every other flag and number starts false or zero.
		 */
		private void clear() {
			position = Vector2f.ZERO_VECTOR;
			baseSpeed = Vector2f.ZERO_VECTOR;
			centerPosition = Vector2f.ZERO_VECTOR;
			forward = Vector2f.ZERO_VECTOR;
			bound = new Rectangle(0, 0, 0, 0);
			isSleeping = false;
			isStatic = false;
			ignoresGravity = false;
			preventRotation = false;
			moveable = true;
			friction = 0;
			mass = 0;
			rotation = 0;
			collisionMask = 0;
		}

		/**
		 * position, baseSpeed, centerPosition, forward, bounds, sleeping and static are read with
		 * no fallback. The other keys are skipped or defaulted when absent. A missing mass gives
		 * 1.0 here, not the 0 set by clear.
		 */
		public static PhysicsInfo create(final EntDict data) {
			final PhysicsInfo info = new PhysicsInfo();

			info.position = data.getVector2f("position");
			info.baseSpeed = data.getVector2f("baseSpeed");
			info.centerPosition = data.getVector2f("centerPosition");
			info.forward = data.getVector2f("forward");
			
			final Vector2f bounds = data.getVector2f("bounds");
			// The bounds vector becomes the width and height of a rectangle at the origin,
			// truncated toward zero: (12.7, 8.2) gives 12 by 8.
			info.bound = new Rectangle(0, 0, (int) bounds.x, (int) bounds.y);
			
			info.isSleeping = data.getBool("sleeping");
			info.isStatic = data.getBool("static");
			
			// Set only when the key is present; otherwise the false from clear stays.
			if (data.has("ignoresGravity")) {
				info.ignoresGravity = data.getBool("ignoresGravity");
			}
			if (data.has("preventRotation"))
				info.preventRotation = data.getBool("preventRotation");

			info.moveable = data.getBool("moveable", true);
			info.friction = data.getFloat("friction", 0.0f);
			
			info.mass = data.getFloat("mass", 1.0f);
			info.rotation = data.getFloat("rotation", 0.0f);

			// A missing mask gives 0, which shares no bit with any mask and so never passes the
			// AND test in PhysicsUtil.closest.
			info.collisionMask = data.getInt("collisionMask", 0);
			
	
			return info;
		}

		@Override
		protected void destroy() {
			clear();
		}

	}

	
}
