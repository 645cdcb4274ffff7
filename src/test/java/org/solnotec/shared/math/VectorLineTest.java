package org.solnotec.shared.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.lwjgl.util.Rectangle;

/**
 * The vector statics as the physics step chains them, and the line tests of the partition trees
 * and the fire ray.
 */
public class VectorLineTest {

	private static void assertVector(float x, float y, Vector2f v) {
		assertEquals(x, v.x, 1e-5f);
		assertEquals(y, v.y, 1e-5f);
	}

	/** PhysicsObjectImpl.integratePosition: every result written back into one of its inputs. */
	@Test
	public void staticsWriteIntoAnInput() {
		Vector2f forces = new Vector2f(10, -4);
		Vector2f vel = new Vector2f(0, 9.8f);
		Vector2f.Vector2fMA(vel, forces, 0.5f, vel);
		assertVector(5, 7.8f, vel);
		Vector2f.Vector2fMult(vel, 2, vel);
		assertVector(10, 15.6f, vel);
		Vector2f.Vector2fSubtract(forces, vel, forces);
		assertVector(0, -19.6f, forces);

		Vector2f v = new Vector2f(3, 4);
		Vector2f.Vector2fNormalize(v, v);
		assertVector(0.6f, 0.8f, v);
		// a quarter turn needs the old x after y is overwritten
		Vector2f.Vector2fPerpendicular(v, v);
		assertVector(-0.8f, 0.6f, v);
		Vector2f.Vector2fInterpolate(v, new Vector2f(1.2f, 1.6f), 0.5f, v);
		assertVector(0.2f, 1.1f, v);
	}

	@Test
	public void zeroNormalizesToZeroAndCrossIsTorque() {
		Vector2f v = new Vector2f(1, 1);
		Vector2f.Vector2fNormalize(new Vector2f(), v);
		assertVector(0, 0, v);
		// the torque of a force at a point: a.x * b.y - a.y * b.x
		assertEquals(-10f, Vector2f.Vector2fCrossProduct(new Vector2f(0, 1), new Vector2f(10, 0)), 0f);
		// TakeStepAction: a normalised direction becomes one of the eight unit steps
		Vector2f.Vector2fWholeNumber(new Vector2f(0.92f, 0.38f), v);
		assertVector(1, 0, v);
	}

	/** MoveToAction and FindClosestPad keep visited points in a HashSet. */
	@Test
	public void equalVectorsAreOneSetElement() {
		Set<Vector2f> visited = new HashSet<Vector2f>();
		visited.add(new Vector2f(32, 64));
		assertTrue(visited.contains(new Vector2f(32, 64)));
		assertFalse(visited.contains(new Vector2f(64, 32)));
		Vector2f a = new Vector2f(1, 2);
		Vector2f diff = a.subtract(new Vector2f(1, 1));
		assertVector(1, 2, a);
		assertVector(0, 1, diff);
	}

	@Test
	public void segmentMeetsRectangle() {
		Rectangle r = new Rectangle(10, 10, 20, 20);
		assertTrue("crossing", Line.lineIntersectsRectangle(new Vector2f(0, 20), new Vector2f(40, 20), r));
		assertTrue("wholly inside", Line.lineIntersectsRectangle(new Vector2f(12, 12), new Vector2f(20, 25), r));
		assertTrue("one end inside", Line.lineIntersectsRectangle(new Vector2f(15, 15), new Vector2f(100, 15), r));
		assertFalse("stops short", Line.lineIntersectsRectangle(new Vector2f(0, 20), new Vector2f(9, 20), r));
		assertFalse("passes by a corner", Line.lineIntersectsRectangle(new Vector2f(0, 15), new Vector2f(15, 0), r));
		assertFalse("parallel beside", Line.lineIntersectsRectangle(new Vector2f(0, 5), new Vector2f(40, 5), r));
		assertTrue("point inside", Line.lineIntersectsRectangle(new Vector2f(20, 20), new Vector2f(20, 20), r));
	}

	/** FiringStrategy: origin and unit direction; the contact is where the ray leaves the body. */
	@Test
	public void rayLeavesRectangleOnFarSide() {
		Rectangle r = new Rectangle(10, 10, 20, 20);
		assertVector(30, 20, Line.farCollisionPoint(new Line(new Vector2f(0, 20), new Vector2f(1, 0)), r));
		assertVector(20, 10, Line.farCollisionPoint(new Line(new Vector2f(20, 20), new Vector2f(0, -1)), r));
	}
}
