/*
 * Static helpers over a PhysicsSystem and its objects. interpolatedPosition blends previous and
 * current position for drawing. Ground and ceiling are found by shifting an object's quick
 * bounding rectangle 3 units and querying the system. isBlocked tests a segment for blockers, and
 * the closest helpers search for the nearest object under a collision mask. Query results may
 * contain the object itself, so each query-based helper skips it by reference.
 */
package org.solnotec.physics;

import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.TimeUnit;
import org.solnotec.shared.math.Vector2f;

public class PhysicsUtil {

	private PhysicsUtil() {

	}

	public static Vector2f interpolatedPosition(PhysicsObject physObj,
			TimeUnit alpha) {
		final Vector2f interpolatedPosition = new Vector2f();
		return interpolatedPosition(physObj, alpha, interpolatedPosition);
	}

	/**
	 * dest is overwritten, rounded in place and returned, so callers can reuse one vector across
	 * frames.
	 */
	public static Vector2f interpolatedPosition(PhysicsObject physObj,
			TimeUnit alpha, final Vector2f dest) {
		Vector2f.Vector2fInterpolate(physObj.getPreviousPosition(),
				physObj.getPosition(), alpha.asFloat(), dest);
		dest.round();
		return dest;
	}

	public static boolean isTouchingCeiling(PhysicsSystem physicsSystem,
			PhysicsObject physicsObject) {
		if (getCeiling(physicsSystem, physicsObject) != null)
			return true;
		return false;
	}

	public static PhysicsObject getCeiling(PhysicsSystem physicsSystem,
			PhysicsObject physicsObject) {
		// A copy, so shifting y leaves the object's own rectangle untouched.
		final Rectangle entityRect = new Rectangle(physicsObject
				.getQuickBoundingRect());
		// Shifting up 3 turns y 100 into 97. A hit counts as ceiling only if its y is less than 97
		// and the x spans overlap.
		entityRect.setY(entityRect.getY() - 3);
		final Set<PhysicsObject> touching = physicsSystem.query(entityRect,
				physicsObject.getCollisionMask());
		for (final PhysicsObject physObj : touching) {
			if (physObj == physicsObject)
				continue;
			final Rectangle rect = physObj.getQuickBoundingRect();
			// Inclusive interval overlap on x: an entity at x 10 with width 20 spans 10..30, and
			// an object starting at x 30 still counts.
			boolean onCeiling = rect.getY() < entityRect.getY()
					&& rect.getX() <= entityRect.getX() + entityRect.getWidth()
					&& entityRect.getX() <= rect.getX() + rect.getWidth();
			if (onCeiling)
				return physObj;
		}
		return null;
	}

	public static boolean onGround(PhysicsSystem physicsSystem,
			PhysicsObject physicsObject) {
		if (getGround(physicsSystem, physicsObject) != null)
			return true;
		return false;
	}

	/**
	 * Same test as getGround, but against one given object and with no query; physicsSystem is not
	 * read.
	 */
	public static boolean isGround(PhysicsSystem physicsSystem,
			PhysicsObject physicsObject, PhysicsObject potentialGround) {
		final Rectangle entityRect = new Rectangle(physicsObject
				.getQuickBoundingRect());
		// Shifting down 3 turns y 100 into 103; potentialGround qualifies when its y exceeds 103
		// and the x spans overlap.
		entityRect.setY(entityRect.getY() + 3);
		Rectangle rect = potentialGround.getQuickBoundingRect();
		if (rect.getY() > entityRect.getY()
				&& rect.getX() <= entityRect.getX() + entityRect.getWidth()
				&& entityRect.getX() <= rect.getX() + rect.getWidth()) {
			return true;
		}
		return false;
	}

	public static PhysicsObject getGround(PhysicsSystem physicsSystem,
			PhysicsObject physicsObject) {
		final Rectangle entityRect = new Rectangle(physicsObject
				.getQuickBoundingRect());
		entityRect.setY(entityRect.getY() + 3);
		final Set<PhysicsObject> touching = physicsSystem.query(entityRect,
				physicsObject.getCollisionMask());
		// Returns the first qualifying object in the set's iteration order, which need not be the
		// nearest.
		for (final PhysicsObject physObj : touching) {
			if (physObj == physicsObject)
				continue;
			final Rectangle rect = physObj.getQuickBoundingRect();
			boolean onGround = rect.getY() > entityRect.getY()
					&& rect.getX() <= entityRect.getX() + entityRect.getWidth()
					&& entityRect.getX() <= rect.getX() + rect.getWidth();
			if (onGround)
				return physObj;
		}
		return null;
	}

	public static boolean isBlocked(PhysicsSystem physicsSystem,
			final PhysicsObject physicsObject, final Vector2f target) {
		// Any hit on the segment other than the object itself blocks the path; only the object's
		// own mask filters the query.
		Set<PhysicsObject> objectsInTheWay = physicsSystem.query(
				physicsObject.getPosition(), target,
				physicsObject.getCollisionMask());
		boolean pathBlocked = false;
		for (PhysicsObject p : objectsInTheWay) {
			if (p != physicsObject) {
				pathBlocked = true;
				break;
			}
		}
		return pathBlocked;
	}

	public static PhysicsObject getClosestObject(PhysicsSystem physicsSystem,
			int collisionMask, final PhysicsObject physicsObject,
			final Vector2f target) {
		// The query filters by the object's own mask, and closest then filters by the
		// collisionMask argument, so a result must pass both.
		Set<PhysicsObject> objectsInTheWay = physicsSystem.query(
				physicsObject.getPosition(), target,
				physicsObject.getCollisionMask());

		return closest(collisionMask, physicsObject, objectsInTheWay);
	}

	public static PhysicsObject getClosestObject(PhysicsSystem physicsSystem,
			int collisionMask, final PhysicsObject physicsObject,
			final Rectangle searchBounds) {

		final Vector2f pos = physicsObject.getPosition();

		// searchBounds x and y are offsets subtracted from the truncated position: at (100, 50)
		// with bounds (20, 10, 40, 20) the area is x 80..120, y 40..60.
		Set<PhysicsObject> objectsInTheWay = physicsSystem.query(
				new Rectangle((int) pos.x - searchBounds.getX(), (int) pos.y
						- searchBounds.getY(), searchBounds.getWidth(),
						searchBounds.getHeight()),
				physicsObject.getCollisionMask());

		return closest(collisionMask, physicsObject, objectsInTheWay);
	}

	/**
	 * Linear scan for the smallest squared distance between positions, which orders results the
	 * same as true distance. It skips the object itself, anything in objectsToIgnore, and anything
	 * whose mask shares no bit with collisionMask. On a tie the first candidate found is kept, and
	 * null means nothing qualified.
	 */
	public static PhysicsObject closest(int collisionMask,
			final PhysicsObject physicsObject,
			Set<PhysicsObject> objectsInTheWay,
			PhysicsObject... objectsToIgnore) {
		final Vector2f pos = physicsObject.getPosition();
		PhysicsObject closest = null;
		// Read only after closest is set, so the first candidate is always taken.
		float closestDistance = 0f;
		for (PhysicsObject p : objectsInTheWay) {
			if (physicsObject == p || shouldIgnore(p, objectsToIgnore)
					|| (collisionMask & p.getCollisionMask()) == 0) {
				continue;
			}
			float distance = Vector2f.Vector2fDistanceSq(pos, p.getPosition());
			if (closest == null || distance < closestDistance) {
				closest = p;
				closestDistance = distance;
			}
		}
		return closest;
	}

	/**
	 * Compares by reference, not equals.
	 */
	private static boolean shouldIgnore(PhysicsObject physicsObject,
			PhysicsObject... objectsToIgnore) {
		for (PhysicsObject ignore : objectsToIgnore) {
			if (physicsObject == ignore) {
				return true;
			}
		}
		return false;
	}
}
