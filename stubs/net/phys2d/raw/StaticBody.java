// Minimal stand-in for the phys2d physics library (net.phys2d), written from this
// project's callers (org.solnotec.physics.phys2d) because no package registry serves
// that library. It holds only the members those callers use.
package net.phys2d.raw;

import net.phys2d.raw.shapes.DynamicShape;

/**
 * A body that never moves. Its mass is infinite and World.step() leaves it where it is.
 */
public class StaticBody extends Body {

	public StaticBody(DynamicShape shape) {
		super(shape, Float.POSITIVE_INFINITY);
	}

	@Override
	public boolean isStatic() {
		return true;
	}
}
