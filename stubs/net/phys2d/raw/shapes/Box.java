// Minimal stand-in for the phys2d physics library (net.phys2d), written from this
// project's callers (org.solnotec.physics.phys2d) because no package registry serves
// that library. It holds only the members those callers use.
package net.phys2d.raw.shapes;

import java.awt.geom.Rectangle2D;

import net.phys2d.math.ROVector2f;
import net.phys2d.math.Vector2f;

/**
 * A rectangle of a given width and height, centred on its body's position.
 */
public class Box implements DynamicShape {

	private final float width;
	private final float height;

	public Box(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * @return a new rectangle of the box's size, centred on (0,0)
	 */
	@Override
	public Rectangle2D getBounds() {
		return new Rectangle2D.Float(-width / 2, -height / 2, width, height);
	}

	/**
	 * The four corners of the box centred on a position and turned by a rotation, in order around
	 * the box: for rotation 0 (-w/2,-h/2), (w/2,-h/2), (w/2,h/2), (-w/2,h/2) moved by the position.
	 *
	 * @param position the centre of the box
	 * @param rotation the rotation in radians
	 * @return four new vectors
	 */
	public Vector2f[] getPoints(ROVector2f position, float rotation) {
		float hw = width / 2;
		float hh = height / 2;
		float[][] corners = { { -hw, -hh }, { hw, -hh }, { hw, hh }, { -hw, hh } };
		float cos = (float) Math.cos(rotation);
		float sin = (float) Math.sin(rotation);
		Vector2f[] points = new Vector2f[4];
		for (int i = 0; i < 4; i++) {
			float cx = corners[i][0];
			float cy = corners[i][1];
			points[i] = new Vector2f(position.getX() + cx * cos - cy * sin,
					position.getY() + cx * sin + cy * cos);
		}
		return points;
	}
}
