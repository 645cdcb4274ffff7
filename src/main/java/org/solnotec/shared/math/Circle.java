package org.solnotec.shared.math;

import org.lwjgl.util.Rectangle;

/**
 * A circle given by its centre and radius.
 */
public class Circle {

	public Vector2f center;
	public float radius;

	public Circle(Vector2f center, float radius) {
		this.center = center;
		this.radius = radius;
	}

	/**
	 * Tests whether the circle and the rectangle overlap, touching edges included.
	 */
	public static boolean circleIntersectsRect(Circle circle, Rectangle rect) {
		// the point of the rectangle closest to the centre
		float cx = Math.max(rect.getX(), Math.min(circle.center.x, rect.getX() + rect.getWidth()));
		float cy = Math.max(rect.getY(), Math.min(circle.center.y, rect.getY() + rect.getHeight()));
		float dx = circle.center.x - cx;
		float dy = circle.center.y - cy;
		return dx * dx + dy * dy <= circle.radius * circle.radius;
	}
}
