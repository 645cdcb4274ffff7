/*
 * Holds a static integer maximum; the private constructor prevents instances.
 */
package org.solnotec.shared.math;

/**
 * Small math helpers.
 */
public final class FastMath {

	private FastMath() {
	}

	public static int max(int a, int b) {
		return a > b ? a : b;
	}
}
