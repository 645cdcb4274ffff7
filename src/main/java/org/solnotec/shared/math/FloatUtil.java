package org.solnotec.shared.math;

/**
 * Float comparisons that allow for rounding errors.
 */
public final class FloatUtil {

	/**
	 * Floats closer than this are taken as equal.
	 */
	private static final float EPSILON = 0.0001f;

	private FloatUtil() {
	}

	/**
	 * @return whether a and b differ by less than {@link #EPSILON}
	 */
	public static boolean eq(float a, float b) {
		return Math.abs(a - b) < EPSILON;
	}

	/**
	 * @return whether a is less than or (within {@link #EPSILON}) equal to b
	 */
	public static boolean lte(float a, float b) {
		return a < b || eq(a, b);
	}
}
