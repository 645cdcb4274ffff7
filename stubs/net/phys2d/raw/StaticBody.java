// Minimal stand-in for the phys2d physics library (net.phys2d), written from this
// project's callers (org.solnotec.physics.phys2d) because no package registry serves
// that library. It holds only the members those callers use and hands the simulation
// on to JBox2D (org.jbox2d:jbox2d-library).
package net.phys2d.raw;

import net.phys2d.raw.shapes.DynamicShape;

/**
 * A body that never moves: a static JBox2D body, which other bodies collide with and rest on.
 */
public class StaticBody extends Body {

	public StaticBody(DynamicShape shape) {
		super(shape, 0);
	}

	@Override
	public boolean isStatic() {
		return true;
	}
}
