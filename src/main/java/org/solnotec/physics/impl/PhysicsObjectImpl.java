/*
 * Simulates one axis-aligned box body whose collidable entries live in a partition tree shared
 * with the physics system. Forces, impulses, gravity and torque build up between steps, and update
 * turns them into a displacement for the step. That displacement is tried one unit at a time on
 * each axis, querying the tree at every unit and letting contact listeners decide whether the body
 * passes through, stops, or leaves the axis to them. setPosition and setBoundingRect take the
 * entry out of the tree, edit the bound rectangle it shares, and put it back while the body is
 * collidable.
 */
package org.solnotec.physics.impl;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Matrix4f;
import org.solnotec.core.TimeStep;
import org.solnotec.physics.BoundsEvent;
import org.solnotec.physics.Contact;
import org.solnotec.physics.ContactListener;
import org.solnotec.physics.ContactListener.CollisionResult;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsShape;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderer;
import org.solnotec.shared.ds.PartitionTree;
import org.solnotec.shared.math.Vector2f;

public class PhysicsObjectImpl extends PhysicsObject {
	private Vector2f								vAcceleration;					// current
																					// acceleration
	private Vector2f								vBaseSpeed;						// base
																					// moving
																					// speed
	private Vector2f								vCenterPosition;
	private Vector2f								vForward;
	private Vector2f								vVelocity;						// current
																					// velocity
	private Vector2f								vForces;						// current
																					// forces
																					// applied
	private Vector2f								vImpluses;						// current
																					// impluses
	private Vector2f								vPosition;						// current
																					// position
	private Vector2f								vPreviousPosition;
	/**
	 * The gravity vector given to the constructor, held by reference rather than copied, so
	 * changes made to that vector reach every later update.
	 */
	private Vector2f								vGravity;
	private Vector2f								vDestination;
	private Vector2f								vSnapPosition;

	/**
	 * Integer box at the truncated position; the same object is the bounds inside entry, so it may
	 * only move or resize while the entry is out of the tree.
	 */
	private Rectangle								bound;

	private Matrix4f								rotationMatrix;
	private List<PhysicsShape>						shapes;
	private List<ContactListener>					contactListeners;

	private boolean									isSleeping;
	private boolean									isStatic;
	private boolean									destroy;
	private boolean									ignoresGravity;
	private boolean									moveable;
	private boolean									isCollidable;
	
	private float									angularVelocity;				// current
																					// angular
																					// velocity
	private float									friction;
	private float									mass;
	/**
	 * Reciprocal of mass used by both integrators; setMass leaves it unchanged for a zero mass,
	 * and update skips zero-mass bodies.
	 */
	private float									invMass;
	private float									rotation;
	private float									torque;
	/**
	 * Matched against other bodies' masks with AND; zero means not collidable and keeps entry out
	 * of the tree.
	 */
	private int										collisionMask;
	private Object									userData;
	private PhysicsSystemImpl						physSystem;
	private PartitionTree.Entry<PhysicsObject>		entry;
	private PartitionTree<PhysicsObject>			geometryLookUp;
	/**
	 * Scratch set refilled by each tree query in isColliding.
	 */
	private Set<PartitionTree.Entry<PhysicsObject>>	touched;

	/**
	 * Probe rectangles shifted one unit at a time by moveX and moveY.
	 */
	private Rectangle								xBounds, yBounds;

	/**
	 * cacheVel is the vector integratePosition returns; cacheTmp serves both force damping and the
	 * contact location.
	 */
	private Vector2f								cacheVel			= new Vector2f();

	private Vector2f								cacheTmp			= new Vector2f();
	/**
	 * Result holders reused across calls; moveX and moveY return them untouched when their axis
	 * delta is zero, which is why update resets them first.
	 */
	private movement								xMovement			= new movement();
	private movement								yMovement			= new movement();

	/**
	 * isCollidable is set from the mask before setPosition, so the entry goes into the tree only
	 * for a non-zero mask.
	 */
	protected PhysicsObjectImpl(PhysicsSystemImpl physSystem, PartitionTree<PhysicsObject> lookUp, Vector2f globalGravity, PhysicsInfo info) {
		this.physSystem = physSystem;
		this.geometryLookUp = lookUp;
		this.vGravity = globalGravity;
		this.vAcceleration = new Vector2f();
		this.vBaseSpeed = new Vector2f(info.baseSpeed);
		this.vCenterPosition = new Vector2f(info.centerPosition);
		this.vForward = new Vector2f(info.forward);
		this.vVelocity = new Vector2f();
		this.vPosition = new Vector2f();
		this.vPreviousPosition = new Vector2f();
		this.vForces = new Vector2f();
		this.vImpluses = new Vector2f();
		this.vDestination = new Vector2f();
		this.vSnapPosition = new Vector2f();
		this.bound = new Rectangle(info.bound);
		this.entry = new PartitionTree.Entry<PhysicsObject>(this, this.bound);

		this.rotationMatrix = new Matrix4f();
		this.shapes = new LinkedList<PhysicsShape>();
		this.contactListeners = new LinkedList<ContactListener>();
		this.isSleeping = info.isSleeping;
		this.isStatic = info.isStatic;
		this.ignoresGravity = info.ignoresGravity;
		this.destroy = false;
		this.moveable = info.moveable;
		this.angularVelocity = 0.0f;
		this.friction = info.friction;
		setMass(info.mass);
		this.rotation = info.rotation;
		this.collisionMask = info.collisionMask;
		this.isCollidable = collisionMask != 0;
		this.userData = null;
		this.torque = 0.0f;
		this.xBounds = new Rectangle();
		this.yBounds = new Rectangle();
		setPosition(info.position);
		this.touched = new HashSet<>();
	}

	/**
	 * Reapplies the current position so the entry is put into the new tree when collidable and the
	 * world-bounds check runs again.
	 */
	void setQueryLookup(PartitionTree<PhysicsObject> lookUp) {
		this.geometryLookUp = lookUp;
		setPosition(vPosition);
	}

	@Override
	public void addContactListener(ContactListener listener) {
		contactListeners.add(listener);
	}

	@Override
	public void addShape(PhysicsShape shape) {
		shapes.add(shape);
	}

	/**
	 * Adds f to the forces and the cross product of point and f to torque, and wakes the body so
	 * the next update does not skip it.
	 */
	@Override
	public void applyForce(Vector2f f, Vector2f point) {
		wakeUp();
		Vector2f.Vector2fAdd(vForces, f, vForces);
		applyTorque(Vector2f.Vector2fCrossProduct(point, f));
	}

	/**
	 * Like applyForce, but the amount goes to impulses, which update scales by dt and adds to the
	 * displacement without dividing by mass.
	 */
	@Override
	public void applyImpulse(Vector2f f, Vector2f point) {
		wakeUp();
		Vector2f.Vector2fAdd(vImpluses, f, vImpluses);
		applyTorque(Vector2f.Vector2fCrossProduct(point, f));
	}

	@Override
	public void applyTorque(float torque) {
		wakeUp();
		this.torque += torque;
	}

	@Override
	public Vector2f getAcceleration() {
		return vAcceleration;
	}

	@Override
	public float getAngularVelocity() {
		return angularVelocity;
	}

	@Override
	public Vector2f getBaseSpeed() {
		return vBaseSpeed;
	}

	@Override
	public Rectangle getBoundingRect() {
		return bound;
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
		return vDestination;
	}

	@Override
	public Vector2f getForces() {
		return vForces;
	}

	@Override
	public Vector2f getForward() {
		return vForward;
	}

	@Override
	public float getFriction() {
		return friction;
	}

	@Override
	public float getMass() {
		return mass;
	}

	@Override
	public Vector2f getPosition() {
		return vPosition;
	}

	@Override
	public Rectangle getQuickBoundingRect() {
		return this.bound;
	}

	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public Matrix4f getRotationMatrix() {
		return rotationMatrix;
	}

	@Override
	public List<PhysicsShape> getShapes() {
		return shapes;
	}

	@Override
	public Object getUserData() {
		return userData;
	}

	@Override
	public Vector2f getVelocity() {
		return vVelocity;
	}

	@Override
	public boolean isSleeping() {
		return isSleeping;
	}

	@Override
	public boolean isStatic() {
		return isStatic;
	}

	@Override
	public void removeContactListener(ContactListener listener) {
		contactListeners.remove(listener);
	}

	@Override
	public void setAcceleration(Vector2f v) {
		vAcceleration.set(v);
	}

	@Override
	public void setAngularVelocity(float AngularVelocity) {
		angularVelocity = AngularVelocity;
	}

	@Override
	public void setBaseSpeed(Vector2f v) {
		vBaseSpeed.set(v);
	}

	/**
	 * Keeps tree membership matched to collidability: going to zero pops the entry, leaving zero
	 * puts it, and a change such as 4 to 2 leaves the tree alone.
	 */
	@Override
	public void setCollisionMask(int collision) {
		boolean wasCollidable = isCollidable;
		this.collisionMask = collision;
		isCollidable = collisionMask != 0;
		if (wasCollidable && !isCollidable)
			geometryLookUp.pop(entry);
		else if (!wasCollidable && isCollidable)
			geometryLookUp.put(entry);
	}

	@Override
	public void setDestination(Vector2f v, Vector2f velocity) {
		this.vDestination.set(v);
	}

	@Override
	public void setForward(Vector2f v) {
		vForward.set(v);
	}

	@Override
	public void setFriction(float friction) {
		this.friction = friction;
	}

	@Override
	public void setMass(float mass) {
		this.mass = mass;
		if (this.mass != 0.0f)
			this.invMass = 1.0f / this.mass;
	}

	/**
	 * The entry is popped before bound moves and put back after, since the tree files it by its
	 * bounds. The location is truncated toward zero, so x 3.7 gives 3 and -0.5 gives 0; a bound
	 * not wholly inside the world bounds raises a BoundsEvent.
	 */
	@Override
	public void setPosition(Vector2f v) {
		Vector2f.Vector2fCopy(v, vPosition);
		if (isCollidable)
			geometryLookUp.pop(entry);
		bound.setLocation((int) vPosition.x, (int) vPosition.y);
		if (isCollidable)
			geometryLookUp.put(entry);
		if (!physSystem.getWorldBounds().contains(bound))
			physSystem.fireWorldBoundsEvent(new BoundsEvent(this, this));
	}

	@Override
	public void setRotation(float Rotation) {
		rotation = Rotation;
	}

	@Override
	public void setStatic(boolean b) {
		isStatic = b;
	}

	@Override
	public void setUserData(Object data) {
		userData = data;
	}

	@Override
	public void setVelocity(Vector2f v) {
		vVelocity.set(v);
	}

	@Override
	public void sleep(float duration) {
		isSleeping = true;
	}

	/**
	 * Combines gravity, unless ignored, with forces scaled by invMass, multiplies by dt, then adds
	 * impulses times dt. Forces then decay by forces*invMass*dt: forces (10,0), mass 2, dt 0.1
	 * lose 0.5 and become (9.5,0). The result is cacheVel, overwritten on the next call.
	 */
	private Vector2f integratePosition(float dt) {

		if (!ignoresGravity) {
			Vector2f.Vector2fMA(vGravity, vForces, invMass, cacheVel);
		}
		else {
			Vector2f.Vector2fMult(vForces, invMass, cacheVel);
		}
		Vector2f.Vector2fMult(cacheVel, dt, cacheVel);

		// damp forces
		if (Vector2f.Vector2fLengthSq(vForces) > 0.0f) {
			Vector2f.Vector2fMult(vForces, invMass * dt, cacheTmp);
			Vector2f.Vector2fSubtract(vForces, cacheTmp, vForces);
		}

		// Impulses are scaled in place, so vImpluses holds the dt-scaled value until clearForces
		// zeroes it.
		Vector2f.Vector2fMult(vImpluses, dt, vImpluses);
		Vector2f.Vector2fAdd(cacheVel, vImpluses, cacheVel);

		return cacheVel;
	}

	private float integrateRotation(float dt) {
		// Change in rotation for this step; update adds it to rotation and also stores it as the
		// angular velocity.
		float angularVel = invMass * torque * dt;
		return angularVel;
	}

	class movement {
		float			sum;
		CollisionResult	cr	= CollisionResult.PASS_THROUGH;
	}

	/**
	 * Steps a probe one unit per iteration, with the leftover fraction rounded up to a full unit
	 * of its sign: delta.x 2.3 probes +1, +2, +3, and -0.4 probes -1. OBSTRUCT or MOVE returns the
	 * distance reached before the blocked unit; PASS_THROUGH adds the unit and goes on. The body
	 * itself is not moved here.
	 */
	private movement moveX(Vector2f delta, Vector2f currentPosition, Vector2f contactForce) {

		float xToMove = delta.x;
		float sum = 0.0f;

		xBounds.setBounds((int) currentPosition.x, (int) currentPosition.y, bound.getWidth(), bound.getHeight());

		while (xToMove != 0.0f) {
			float xmove = 0;

			if (xToMove > 1.0f) {
				xmove = 1.0f;
				xToMove -= 1.0f;
			}

			else if (xToMove < -1.0f) {
				xmove = -1.0f;
				xToMove += 1.0f;
			}

			else {
				xmove = (xToMove < 0.0f) ? -1 : 1;
				xToMove = 0.0f;
			}

			xBounds.setX((int) (currentPosition.x + sum + xmove));
			CollisionResult result = isColliding(xBounds, contactForce);
			switch (result) {
				case OBSTRUCT:
					xMovement.sum = sum;
					xMovement.cr = CollisionResult.OBSTRUCT;
					return xMovement;

				case MOVE:
					xMovement.sum = sum;
					xMovement.cr = CollisionResult.MOVE;
					return xMovement;

				case PASS_THROUGH:
					sum += xmove;
					xMovement.sum = sum;
					xMovement.cr = CollisionResult.PASS_THROUGH;
				default:
					break;
			}
		}
		return xMovement;
	}

	/**
	 * Mirrors moveX on y, starting from the same unmoved position, so every y probe uses the
	 * original x rather than the x moveX reached.
	 */
	private movement moveY(Vector2f delta, Vector2f currentPosition, Vector2f contactForce) {

		float yToMove = delta.y;
		float sum = 0.0f;

		yBounds.setBounds((int) currentPosition.x, (int) currentPosition.y, bound.getWidth(), bound.getHeight());

		while (yToMove != 0.0f) {
			float ymove = 0;

			if (yToMove > 1.0f) {
				ymove = 1.0f;
				yToMove -= 1.0f;
			}

			else if (yToMove < -1.0f) {
				ymove = -1.0f;
				yToMove += 1.0f;
			}

			else {
				ymove = (yToMove < 0.0f) ? -1 : 1;
				yToMove = 0.0f;
			}

			yBounds.setY((int) (currentPosition.y + sum + ymove));
			CollisionResult result = isColliding(yBounds, contactForce);
			switch (result) {
				case OBSTRUCT:
					yMovement.sum = sum;
					yMovement.cr = CollisionResult.OBSTRUCT;
					return yMovement;

				case MOVE:
					yMovement.sum = sum;
					yMovement.cr = CollisionResult.MOVE;
					return yMovement;

				case PASS_THROUGH:
					sum += ymove;
					yMovement.sum = sum;
					yMovement.cr = CollisionResult.PASS_THROUGH;
				default:
					break;
			}
		}
		return yMovement;
	}

	@Override
	public void update(TimeStep timeStep) {

		// Zero-mass, static and sleeping bodies get no integration, collision test or force
		// clearing this step.
		if (mass == 0.0f || isStatic || isSleeping)
			return;

		// pos is vPosition itself, not a copy. The += below moves the body directly, so
		// setPosition must follow to bring bound and the tree entry to the new location.
		Vector2f pos = vPosition;

		xMovement.sum = 0.0f;
		xMovement.cr = CollisionResult.PASS_THROUGH;
		yMovement.sum = 0.0f;
		yMovement.cr = CollisionResult.PASS_THROUGH;
		float dt = timeStep.getElapsedTime().asFloat();
		Vector2f vContactForce = new Vector2f();
		// Built before integratePosition damps forces and rescales impulses in place, so listeners
		// get this step's undamped sum, scaled by dt below.
		Vector2f.Vector2fAdd(vForces, vImpluses, vContactForce);
		Vector2f.Vector2fAdd(vContactForce, vGravity, vContactForce);

		Vector2f deltaMovement = integratePosition(dt);
		float deltaRotation = integrateRotation(dt);

		Vector2f.Vector2fMult(vContactForce, dt, vContactForce);
		movement xMove = moveX(deltaMovement, pos, vContactForce);
		movement yMove = moveY(deltaMovement, pos, vContactForce);

		// OBSTRUCT and PASS_THROUGH both apply the distance cleared; MOVE leaves that axis where
		// it was.
		switch (xMove.cr) {
			case OBSTRUCT:
			case PASS_THROUGH:
				pos.x += xMove.sum;
				break;
			case MOVE:
			default:
				break;
		}
		switch (yMove.cr) {
			case OBSTRUCT:
			case PASS_THROUGH:
				pos.y += yMove.sum;
				break;
			case MOVE:
			default:
				break;
		}

		// A MOVE result leaves that axis to the contact listener; only when both axes are MOVE
		// is nothing left to move here.
		if (xMove.cr != CollisionResult.MOVE || yMove.cr != CollisionResult.MOVE)
			setPosition(pos);

		setRotation(rotation + deltaRotation);
		// Velocity becomes the full integrated displacement, not the distance left after
		// collisions.
		setVelocity(deltaMovement);
		setAngularVelocity(deltaRotation);
		clearForces();
	}

	/**
	 * Forces carry over and keep decaying; they are zeroed only when their squared length drops
	 * below 1, so (0.9,0.3) at 0.9 is cleared and (1,0.5) is kept. Impulses and torque always
	 * reset.
	 */
	protected void clearForces() {
		if (Vector2f.Vector2fLengthSq(vForces) < 1)
			Vector2f.Vector2fZeroOut(vForces);
		Vector2f.Vector2fZeroOut(vImpluses);
		this.torque = 0.0f;

		// Destination is cleared now, not by the user.
		vDestination.zeroOut();
	}

	private CollisionResult isColliding(Rectangle bounds, Vector2f contactForce) {
		// The field set is cleared and reused for the query; the local below holds the set the
		// tree returns.
		touched.clear();
		java.util.Set<PartitionTree.Entry<PhysicsObject>> touched = geometryLookUp.getObjects(bounds, this.touched);
		// The probe's corner is the contact location; touch clones it for each Contact because
		// cacheTmp is reused.
		cacheTmp.set(bounds.getX(), bounds.getY());
		return touch(touched, contactForce, cacheTmp, bounds);

	}

	/**
	 * Asks every listener about each other body sharing a mask bit whose bound overlaps or
	 * contains the probe. OBSTRUCT only replaces PASS_THROUGH and MOVE overrides all, so answers
	 * OBSTRUCT then MOVE, or MOVE then OBSTRUCT, both give MOVE. No listeners or no such bodies
	 * give PASS_THROUGH.
	 */
	private CollisionResult touch(java.util.Set<PartitionTree.Entry<PhysicsObject>> touched, Vector2f contactForce, Vector2f contactLocation, Rectangle updatedBounds) {
		CollisionResult result = CollisionResult.PASS_THROUGH;

		for (PartitionTree.Entry<PhysicsObject> e : touched) {
			if (e.object != this && (e.object.getCollisionMask() & collisionMask) != 0 && (e.object.getBoundingRect().intersects(updatedBounds) || e.object.getBoundingRect().contains(updatedBounds))) {
				for (ContactListener c : getContactListeners()) {
					CollisionResult cr = c.touch(new Contact(this, e.object, contactLocation.createClone(), contactForce));
					switch (cr) {
						case OBSTRUCT:
							if (result == null || result.equals(CollisionResult.PASS_THROUGH)) {
								result = CollisionResult.OBSTRUCT;
								continue;
							}
							break;
						case MOVE:
							result = CollisionResult.MOVE;
							break;
						default:
							break;
					}
				}
			}
		}

		return result;
	}

	@Override
	public void wakeUp() {
		isSleeping = false;
	}

	/**
	 * Pops the entry and drops listeners, shapes and user data; the flag set here is what
	 * isDestroyed reports.
	 */
	@Override
	public void destroy() {
		geometryLookUp.pop(entry);
		destroy = true;
		contactListeners.clear();
		shapes.clear();
		userData = null;
	}

	@Override
	public boolean isDestroyed() {
		return destroy;
	}

	/**
	 * Draws a copy of bound offset by the camera position, truncated to int, leaving the real
	 * bound and tree entry untouched.
	 */
	void debugRender(Renderer renderer, Camera camera) {
		Vector2f cameraPosition = camera.getPosition();
		Rectangle bounds = new Rectangle(bound);
		int x = bounds.getX();
		int y = bounds.getY();
		x -= (int) cameraPosition.x;
		y -= (int) cameraPosition.y;
		bounds.setX(x);
		bounds.setY(y);
		renderer.setColor(Renderer.RED, 1.0f);
		renderer.drawRectangle(bounds);
	}

	@Override
	public boolean ignoresGravity() {
		return ignoresGravity;
	}

	@Override
	public void setIgnoreGravity(boolean b) {
		ignoresGravity = b;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("[ ").append("Pos: ").append(vPosition).append(" , ").append("UserData: ").append(userData == null ? "null" : userData).append(" ] ").toString();
	}

	@Override
	public Vector2f getPreviousPosition() {
		return this.vPreviousPosition;
	}

	@Override
	public void setPreviousPosition(Vector2f v) {
	}

	@Override
	public boolean isMoveable() {
		return moveable;
	}

	@Override
	public void setMoveable(boolean b) {
		this.moveable = b;
	}

	/**
	 * Only width and height come from rect; the location stays. The entry is popped before
	 * resizing and put back after while collidable, so the tree sees the new size.
	 */
	@Override
	public void setBoundingRect(Rectangle rect) {
		if (isCollidable)
			this.geometryLookUp.pop(entry);
		this.bound.setSize(rect);
		this.entry.bounds = bound;
		if (isCollidable)
			this.geometryLookUp.put(entry);
	}

	@Override
	public Vector2f getSnapPosition() {
		return vSnapPosition;
	}

	/**
	 * The old snap position is copied to the previous position before being overwritten, so
	 * getPreviousPosition returns the snap position from the prior call.
	 */
	@Override
	public void setSnapPosition(Vector2f pos) {

		Vector2f.Vector2fCopy(vSnapPosition, vPreviousPosition);
		Vector2f.Vector2fCopy(pos, vSnapPosition);
	}

}
