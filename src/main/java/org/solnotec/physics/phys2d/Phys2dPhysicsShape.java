package org.solnotec.physics.phys2d;

import java.util.List;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Matrix2f;
import org.solnotec.physics.PhysicsShape;
import org.solnotec.shared.math.Vector2f;

/**
 * This class is an adapter around the Phys2d physics engine which supports
 * simple geometrics.
 * 
 * TODO Complete
 */
public class Phys2dPhysicsShape implements PhysicsShape {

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
  public ShapeType getShapeType() {
    return null;
  }

  @Override
  public List<Vector2f> getVertices() {
    return null;
  }

}
