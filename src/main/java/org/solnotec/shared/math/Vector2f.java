package org.solnotec.shared.math;

import org.solnotec.shared.Clonable;

/**
 * A mutable 2D vector of floats. The static Vector2f* functions write their result into a
 * destination vector, which may also be one of the inputs.
 */
public class Vector2f implements Clonable<Vector2f> {

	/**
	 * The shared (0,0) vector. Never change it.
	 */
	public static final Vector2f ZERO_VECTOR = new Vector2f();

	public float x;
	public float y;

	public Vector2f() {
		this(0.0f, 0.0f);
	}

	public Vector2f(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2f(Vector2f v) {
		this(v.x, v.y);
	}

	public void set(Vector2f v) {
		this.x = v.x;
		this.y = v.y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void zeroOut() {
		this.x = 0.0f;
		this.y = 0.0f;
	}

	public float lengthSquared() {
		return x * x + y * y;
	}

	/**
	 * Rounds both components to the nearest whole number, in place.
	 */
	public void round() {
		this.x = Math.round(x);
		this.y = Math.round(y);
	}

	/**
	 * @return a new vector, this scaled by s
	 */
	public Vector2f mult(float s) {
		return new Vector2f(x * s, y * s);
	}

	/**
	 * @return a new vector, this minus v; this is left unchanged
	 */
	public Vector2f subtract(Vector2f v) {
		return new Vector2f(x - v.x, y - v.y);
	}

	@Override
	public Vector2f createClone() {
		return new Vector2f(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Vector2f))
			return false;
		Vector2f v = (Vector2f) obj;
		return Float.floatToIntBits(x) == Float.floatToIntBits(v.x)
				&& Float.floatToIntBits(y) == Float.floatToIntBits(v.y);
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}

	/** dest = a + b */
	public static void Vector2fAdd(Vector2f a, Vector2f b, Vector2f dest) {
		dest.x = a.x + b.x;
		dest.y = a.y + b.y;
	}

	/** dest = a - b */
	public static void Vector2fSubtract(Vector2f a, Vector2f b, Vector2f dest) {
		dest.x = a.x - b.x;
		dest.y = a.y - b.y;
	}

	/** dest = a - (s, s) */
	public static void Vector2fSubtract(Vector2f a, float s, Vector2f dest) {
		dest.x = a.x - s;
		dest.y = a.y - s;
	}

	/** dest = a * s */
	public static void Vector2fMult(Vector2f a, float s, Vector2f dest) {
		dest.x = a.x * s;
		dest.y = a.y * s;
	}

	/** dest = a * b, component by component */
	public static void Vector2fMult(Vector2f a, Vector2f b, Vector2f dest) {
		dest.x = a.x * b.x;
		dest.y = a.y * b.y;
	}

	/** dest = a / s */
	public static void Vector2fDiv(Vector2f a, float s, Vector2f dest) {
		dest.x = a.x / s;
		dest.y = a.y / s;
	}

	/** dest = a + b * s */
	public static void Vector2fMA(Vector2f a, Vector2f b, float s, Vector2f dest) {
		dest.x = a.x + b.x * s;
		dest.y = a.y + b.y * s;
	}

	/** dest = a - b * s */
	public static void Vector2fMS(Vector2f a, Vector2f b, float s, Vector2f dest) {
		dest.x = a.x - b.x * s;
		dest.y = a.y - b.y * s;
	}

	/**
	 * dest = v scaled to length 1. A zero vector gives a zero vector.
	 */
	public static void Vector2fNormalize(Vector2f v, Vector2f dest) {
		float length = (float) Math.sqrt(v.x * v.x + v.y * v.y);
		if (length == 0.0f) {
			dest.x = 0.0f;
			dest.y = 0.0f;
		} else {
			dest.x = v.x / length;
			dest.y = v.y / length;
		}
	}

	/** @return the squared distance between a and b */
	public static float Vector2fDistanceSq(Vector2f a, Vector2f b) {
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		return dx * dx + dy * dy;
	}

	/** @return the squared length of v */
	public static float Vector2fLengthSq(Vector2f v) {
		return v.x * v.x + v.y * v.y;
	}

	/** dest = src */
	public static void Vector2fCopy(Vector2f src, Vector2f dest) {
		dest.x = src.x;
		dest.y = src.y;
	}

	public static void Vector2fZeroOut(Vector2f v) {
		v.x = 0.0f;
		v.y = 0.0f;
	}

	/**
	 * @return whether each component of a is within tolerance of the one of b
	 */
	public static boolean Vector2fApproxEquals(Vector2f a, Vector2f b, float tolerance) {
		return Math.abs(a.x - b.x) <= tolerance && Math.abs(a.y - b.y) <= tolerance;
	}

	/** @return whether both components are exactly equal */
	public static boolean Vector2fEquals(Vector2f a, Vector2f b) {
		return a.x == b.x && a.y == b.y;
	}

	/**
	 * @return the z part of the cross product, a.x * b.y - a.y * b.x
	 */
	public static float Vector2fCrossProduct(Vector2f a, Vector2f b) {
		return a.x * b.y - a.y * b.x;
	}

	/**
	 * dest = v with each component rounded to the nearest whole number; a normalized direction
	 * becomes one of the eight unit steps, e.g. (0.92, 0.38) gives (1, 0).
	 */
	public static void Vector2fWholeNumber(Vector2f v, Vector2f dest) {
		dest.x = Math.round(v.x);
		dest.y = Math.round(v.y);
	}

	/**
	 * dest = v snapped to the whole-number grid, each component rounded to the nearest whole
	 * number.
	 */
	public static void Vector2fSnap(Vector2f v, Vector2f dest) {
		dest.x = Math.round(v.x);
		dest.y = Math.round(v.y);
	}

	/**
	 * dest = v turned by a quarter turn, (x, y) gives (-y, x).
	 */
	public static void Vector2fPerpendicular(Vector2f v, Vector2f dest) {
		float x = v.x;
		dest.x = -v.y;
		dest.y = x;
	}

	/** dest = -v */
	public static void Vector2fNegate(Vector2f v, Vector2f dest) {
		dest.x = -v.x;
		dest.y = -v.y;
	}

	/** dest = a + (b - a) * t */
	public static void Vector2fInterpolate(Vector2f a, Vector2f b, float t, Vector2f dest) {
		dest.x = a.x + (b.x - a.x) * t;
		dest.y = a.y + (b.y - a.y) * t;
	}
}
