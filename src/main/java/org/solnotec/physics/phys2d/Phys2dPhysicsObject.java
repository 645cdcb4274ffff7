/*
 * Adapts a Phys2d Body to the engine's PhysicsObject contract and keeps an integer bounding
 * rectangle, anchored at the top-left corner, in a quad tree shared with the owning physics
 * system. The body stores its centre, so getPosition and setPosition convert between the two using
 * half the rectangle's size. Getters that copy body state reuse one vector per field, so each call
 * overwrites what an earlier caller got back. The system must call setGeometryLookUp before
 * setPosition, because every move pops and re-puts the rectangle in that tree. After each world
 * step the system calls update, which re-files moving bodies and reports any that leave the world
 * bounds.
 */
package org.solnotec.physics.phys2d;

import java.util.ArrayList;
import java.util.List;

import net.phys2d.math.ROVector2f;
import net.phys2d.raw.Body;
import net.phys2d.raw.shapes.Shape;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Matrix4f;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.physics.BoundsEvent;
import org.solnotec.physics.ContactListener;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsShape;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.PartitionTree;
import org.solnotec.shared.ds.QuadTree;
import org.solnotec.shared.math.Vector2f;

/**
 * This class is a wrapper around the Phys2d physics engine. It provides an
 * adapter to allow the Phys2d library to be interchangeable with other physics
 * engines.
 */
public class Phys2dPhysicsObject extends PhysicsObject {
  /**
   * Package-private so the physics system can reach the body to set exclusions and to remove it
   * from the world.
   */
  Body body;
  private Vector2f vPosition;
  private Vector2f vForces;
  private Vector2f vVelocity;

  private Vector2f vAcceleration, vForward;
  private Vector2f vBaseSpeed;

  private Vector2f vCenterPosition;

  private Rectangle boundingRect;
  private boolean isDestroyed;

  private List<ContactListener> contactListeners;
  private QuadTree<PhysicsObject> geometryLookUp;
  private PhysicsSystem physicsSystem;
  /**
   * Starts at 0 in the constructor; objects whose masks share no bit are excluded from colliding
   * with each other.
   */
  private int collisionMask;

  /**
   * The system's create calls this for a new object, and setWorldBounds for every object.
   */
  void setGeometryLookUp(QuadTree<PhysicsObject> geometryLookUp) {
    this.geometryLookUp = geometryLookUp;
  }

  /**
   * Construct a new PhysicsObject with a given Phys2d Body object.
   *
   * @param body
   *          the body from which this PhysicsObject wraps.
   */
  public Phys2dPhysicsObject(PhysicsSystem physicsSystem, Body body) {
    vAcceleration = new Vector2f();
    vForces = new Vector2f();
    vForward = new Vector2f();
    vPosition = new Vector2f();
    vVelocity = new Vector2f();
    vBaseSpeed = new Vector2f();
    vCenterPosition = new Vector2f();
    boundingRect = new Rectangle();
    isDestroyed = false;
    contactListeners = new ArrayList<ContactListener>(1);

    this.body = body;
    Shape shape = this.body.getShape();
    // Shape bounds are truncated to int. The rectangle starts at (0,0) and gets its location from
    // setPosition and then from each non-static update.
    boundingRect.setWidth((int) shape.getBounds().getWidth());
    boundingRect.setHeight((int) shape.getBounds().getHeight());
    this.physicsSystem = physicsSystem;
    this.collisionMask = 0;
  }

  @Override
  public void addContactListener(ContactListener listener) {
    contactListeners.add(listener);
  }

  @Override
  public void addShape(PhysicsShape shape) {
    throw new RuntimeException("Not implemented!");
  }

  @Override
  public void applyForce(Vector2f f, Vector2f point) {
    // The force is doubled and point is not used, so f = (3, -1) reaches the body as (6, -2);
    // applyImpulse below does exactly the same.
    body.addForce(new net.phys2d.math.Vector2f(2 * f.x, 2 * f.y));
  }

  @Override
  public void applyImpulse(Vector2f f, Vector2f point) {
    body.addForce(new net.phys2d.math.Vector2f(2 * f.x, 2 * f.y));
  }

  @Override
  public void applyTorque(float torque) {
    body.setTorque(torque);
  }

  @Override
  public void destroy() {
    // Only sets the flag; the system's destroy is what pops the rectangle and removes the body
    // from the world.
    isDestroyed = true;
  }

  @Override
  public Vector2f getAcceleration() {
    return vAcceleration;
  }

  @Override
  public float getAngularVelocity() {
    return body.getAngularVelocity();
  }

  @Override
  public Vector2f getBaseSpeed() {
    return vBaseSpeed;
  }

  @Override
  public Rectangle getBoundingRect() {
    return boundingRect;
  }

  @Override
  public Vector2f getCenterPosition() {
    return vCenterPosition;
  }

  @Override
  public int getCollisionMask() {
    return collisionMask;
  }

  @Override
  public List<ContactListener> getContactListeners() {
    return contactListeners;
  }

  @Override
  public Vector2f getDestination() {
    throw new RuntimeException("Not implemented!");
  }

  @Override
  public Vector2f getForces() {
    // Copies the body's force into the reused vForces, so earlier results from this getter change
    // too.
    ROVector2f f = body.getForce();
    vForces.set(f.getX(), f.getY());
    return vForces;
  }

  @Override
  public Vector2f getForward() {
    return vForward;
  }

  @Override
  public float getFriction() {
    return body.getFriction();
  }

  @Override
  public float getMass() {
    return body.getMass();
  }

  @Override
  public Vector2f getPosition() {
    ROVector2f p = body.getPosition();
    // The width and height are ints, so the halving truncates: a body centred at (100, 50) with a
    // 33x16 rectangle gives (84, 42).
    vPosition.set(p.getX() - boundingRect.getWidth() / 2,
        p.getY() - boundingRect.getHeight() / 2);

    return vPosition;
  }

  @Override
  public Rectangle getQuickBoundingRect() {
    // Returns the same rectangle instance as getBoundingRect.
    return boundingRect;
  }

  @Override
  public float getRotation() {
    return body.getRotation();
  }

  @Override
  public Matrix4f getRotationMatrix() {
    throw new RuntimeException("Not implemented!");
  }

  @Override
  public List<PhysicsShape> getShapes() {
    throw new RuntimeException("Not implemented!");
  }

  @Override
  public Object getUserData() {
    return body.getUserData();
  }

  @Override
  public Vector2f getVelocity() {
    ROVector2f v = body.getVelocity();
    vVelocity.set(v.getX(), v.getY());
    return vVelocity;
  }

  @Override
  public boolean ignoresGravity() {
    return !body.getGravityEffected();
  }

  @Override
  public boolean isDestroyed() {
    return isDestroyed;
  }

  @Override
  public boolean isSleeping() {
    return body.isResting();
  }

  @Override
  public boolean isStatic() {
    return body.isStatic();
  }

  @Override
  public void removeContactListener(ContactListener listener) {
    contactListeners.remove(listener);
  }

  @Override
  public void setAcceleration(Vector2f v) {
    // Acceleration, forward and base speed are only copied into this object's own vectors; nothing
    // here passes them to the body.
    vAcceleration.set(v);
  }

  @Override
  public void setAngularVelocity(float AngularVelocity) {
    // The body only accepts an adjustment, so the difference is applied: from 2 to a target of 5
    // it adjusts by 3.
    body.adjustAngularVelocity(AngularVelocity - body.getAngularVelocity());
  }

  @Override
  public void setBaseSpeed(Vector2f v) {
    vBaseSpeed.set(v);
  }

  @Override
  public void setCollisionMask(int collision) {
    // The field must be set first, because excludeBodies reads it back through getCollisionMask.
    collisionMask = collision;
    // The bodies this one is excluded from follow the new mask.
    ((Phys2dPhysicsSystem) physicsSystem).excludeBodies(this);
  }

  @Override
  public void setDestination(Vector2f destination, Vector2f velocity) {
    throw new RuntimeException("Not implemented!");
  }

  @Override
  public void setForward(Vector2f v) {
    vForward.set(v);
  }

  @Override
  public void setFriction(float friction) {
    body.setFriction(friction);
  }

  @Override
  public void setIgnoreGravity(boolean b) {
    body.setGravityEffected(!b);
  }

  @Override
  public void setMass(float mass) {
    throw new RuntimeException("Not implemented!");
  }

  @Override
  public void setPosition(Vector2f v) {
    vPosition.set(v);
    // This is the inverse of getPosition: top-left (84, 42) with a 32x16 rectangle puts the body's
    // centre at (100, 50).
    body.setPosition(v.x + boundingRect.getWidth() / 2, v.y + boundingRect.getHeight() / 2);
    moveInLookUp(v);
  }

  /**
   * Moves the rectangle's tree entry to the top-left corner v. The entry must be popped using the
   * bounds it was stored under before the rectangle moves; otherwise the tree keeps a stale entry
   * that can no longer be found. The rectangle is relocated, truncated to int, and then re-inserted
   * under the new bounds.
   */
  private void moveInLookUp(Vector2f v) {
    geometryLookUp.pop(new PartitionTree.Entry(this, boundingRect));
    // The cast truncates toward zero, so x = -0.5 lands at 0 and x = 10.9 lands at 10.
    boundingRect.setLocation((int) v.x, (int) v.y);
    geometryLookUp.put(new PartitionTree.Entry<PhysicsObject>(this, boundingRect));
  }

  @Override
  public void setRotation(float Rotation) {
    body.setRotation(Rotation);
  }

  @Override
  public void setStatic(boolean b) {
    // Writes the same body flag as setMoveable, with the opposite sense.
    body.setMoveable(!b);
  }

  @Override
  public void setUserData(Object data) {
    body.setUserData(data);
  }

  @Override
  public void setVelocity(Vector2f v) {
    vVelocity.set(v);
    ROVector2f current = body.getVelocity();
    // Like setAngularVelocity, this applies only the difference: from (1, 0) to (4, 2) it adjusts
    // by (3, 2). vVelocity holds the requested value until the next getVelocity overwrites it.
    body.adjustVelocity(new net.phys2d.math.Vector2f(v.x - current.getX(), v.y - current.getY()));
  }

  /**
   * Time left to sleep; set by sleep, counted down by update while the body rests, and cleared by
   * wakeUp.
   */
  private TimeUnit sleepTime = new TimeUnit();

  @Override
  public void sleep(float duration) {
    sleepTime.setTime(duration);
    body.setIsResting(true);
  }

  @Override
  public void update(TimeStep timeStep) {
    if (body.isResting()) {
      // Subtracts elapsed time in place. For example, sleep(1) followed by steps of 0.4 leaves
      // 0.6, then 0.2, then -0.2, so the body wakes on the third update.
      TimeUnit.TimeUnitMinus(sleepTime, timeStep.getElapsedTime(), sleepTime);
      if (sleepTime.getTime() < 0) {
        wakeUp();
      }
    } else {
      // Resting and static bodies are never re-filed in the tree and never raise bounds events.
      if(!body.isStatic()) {
    	  // The rectangle follows the body's top-left corner.
    	  moveInLookUp(getPosition());

    	  // contains needs the whole rectangle inside the world, so an object only partly outside
    	  // already fires the event, with itself as both arguments.
    	  if(!physicsSystem.getWorldBounds().contains(boundingRect)) {
    		  physicsSystem.fireWorldBoundsEvent(new BoundsEvent(this, this));
    	  }
      }
      
    }

  }

  @Override
  public void wakeUp() {
    body.setIsResting(false);
    // Resetting the remaining time means a later sleep counts only its own duration.
    sleepTime.toZero();
  }

  @Override
  public Vector2f getPreviousPosition() {
    return null;
  }

  @Override
  public void setPreviousPosition(Vector2f v) {}


@Override
public boolean isMoveable() {
	return body.isMoveable();
}

@Override
public void setMoveable(boolean b) {
	// setStatic(true) is the same call as setMoveable(false), so the two setters overwrite each
	// other.
	body.setMoveable(b);
}

@Override
public void setBoundingRect(Rectangle rect) {
	
}

@Override
public Vector2f getSnapPosition() {
	return null;
}

@Override
public void setSnapPosition(Vector2f pos) {
	
}
}
