// Minimal stand-in for the phys2d physics library (net.phys2d), written from this
// project's callers (org.solnotec.physics.phys2d) because no package registry serves
// that library. It holds only the members those callers use.
package net.phys2d.raw.shapes;

import java.awt.geom.Rectangle2D;

/**
 * The shape of a body.
 */
public interface Shape {

	/**
	 * @return the shape's bounding rectangle, centred on the body's position (0,0)
	 */
	Rectangle2D getBounds();
}
