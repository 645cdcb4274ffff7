package org.solnotec.shared.math;

import org.lwjgl.util.Rectangle;

/**
 * A line given by two vectors. Depending on the user these are two end points, or an origin
 * {@code a} and a direction {@code b}. Both vectors are kept as passed, not copied.
 */
public class Line {

	public Vector2f a;
	public Vector2f b;

	public Line(Vector2f a, Vector2f b) {
		this.a = a;
		this.b = b;
	}

	/**
	 * Tests whether the segment from a to b meets the rectangle, edges included. A segment wholly
	 * inside the rectangle meets it.
	 */
	public static boolean lineIntersectsRectangle(Vector2f a, Vector2f b, Rectangle rect) {
		float[] t = clip(a.x, a.y, b.x - a.x, b.y - a.y, rect, 0.0f, 1.0f);
		return t != null;
	}

	/**
	 * Finds where the ray from {@code line.a} along the direction {@code line.b} leaves the
	 * rectangle. If the ray misses the rectangle, the rectangle's centre is returned.
	 * 
	 * @return a new vector
	 */
	public static Vector2f farCollisionPoint(Line line, Rectangle rect) {
		Vector2f origin = line.a;
		Vector2f dir = line.b;
		float[] t = clip(origin.x, origin.y, dir.x, dir.y, rect, 0.0f, Float.POSITIVE_INFINITY);
		if (t == null || Float.isInfinite(t[1])) {
			return new Vector2f(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() / 2.0f);
		}
		Vector2f result = new Vector2f();
		Vector2f.Vector2fMA(origin, dir, t[1], result);
		return result;
	}

	/**
	 * Clips the parametric line p + d * t, t in [tMin, tMax], against the rectangle (Liang-Barsky).
	 * 
	 * @return the clipped {tEnter, tExit}, or null when nothing of the line lies in the rectangle
	 */
	private static float[] clip(float px, float py, float dx, float dy, Rectangle rect, float tMin, float tMax) {
		float[] p = { -dx, dx, -dy, dy };
		float[] q = { px - rect.getX(), rect.getX() + rect.getWidth() - px,
				py - rect.getY(), rect.getY() + rect.getHeight() - py };
		for (int i = 0; i < 4; i++) {
			if (p[i] == 0.0f) {
				// parallel to this edge: outside it means no intersection at all
				if (q[i] < 0.0f)
					return null;
			} else {
				float r = q[i] / p[i];
				if (p[i] < 0.0f) {
					// entering
					if (r > tMax)
						return null;
					if (r > tMin)
						tMin = r;
				} else {
					// leaving
					if (r < tMin)
						return null;
					if (r < tMax)
						tMax = r;
				}
			}
		}
		return new float[] { tMin, tMax };
	}
}
