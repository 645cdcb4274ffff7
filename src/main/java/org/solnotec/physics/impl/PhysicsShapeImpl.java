/*
 * Implements PhysicsShape with every accessor returning null or zero, so this shape carries no
 * bounds, position, vertices, rotation, type or restitution.
 */
package org.solnotec.physics.impl;

import java.util.List;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Matrix2f;
import org.solnotec.physics.PhysicsShape;
import org.solnotec.shared.math.Vector2f;

public class PhysicsShapeImpl implements PhysicsShape {

	@Override
	public Rectangle getBounds() {
		return null;
	}

	@Override
	public Vector2f getPosition() {
		return null;
	}

	@Override
	public float getRadius() {
		return 0;
	}

	@Override
	public float getRestitution() {
		return 0;
	}

	@Override
	public Matrix2f getRotationMatrix() {
		return null;
	}

	@Override
	public List<Vector2f> getVertices() {
		return null;
	}

	@Override
	public ShapeType getShapeType() {
		return null;
	}
	
}
