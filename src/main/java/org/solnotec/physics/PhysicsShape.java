/*
 * Read-only view of one collision shape of a physics body. It exposes the shape's kind, its
 * geometry as vertices and a radius, and its bounds, restitution, rotation matrix and position.
 */
package org.solnotec.physics;

import java.util.List;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Matrix2f;
import org.solnotec.shared.math.Vector2f;

public interface PhysicsShape  {
	
	enum ShapeType {
		SQUARE, CIRCLE, LINE, POLYGON, UNKNOWN;
	}
	
	List<Vector2f> getVertices();
	
	float getRadius();
	
	Rectangle getBounds();
	
	ShapeType getShapeType();
	
	float getRestitution();
	
	Matrix2f getRotationMatrix();
	
	Vector2f getPosition();
	

}
