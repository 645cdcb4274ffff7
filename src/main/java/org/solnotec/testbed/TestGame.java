/*
 * Sets up the test game: a single in-game state is registered with its view and pushed onto the
 * state stack, and a 2D camera is added to the render manager. The camera is bound to an anonymous
 * physics object whose setters and actions do nothing and whose getters return null, zero or
 * false, so the camera gets no position or motion from physics. Shutdown has no work, and no
 * driver is supplied.
 */
package org.solnotec.testbed;

import java.util.List;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Matrix4f;
import org.solnotec.core.Driver;
import org.solnotec.core.Game;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.GameState;
import org.solnotec.physics.ContactListener;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsShape;
import org.solnotec.render.impl.Camera2d;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

/**
 * Game subclass that TestEngine hands to the kernel through attachGame; init builds the state and
 * camera, and shutdown releases nothing.
 */
public class TestGame extends Game {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(Kernel kernel) throws MyriadException {
		// Setup in game state.
		GameState inGameState = new TestInGameState(kernel.getConsole());
		// The state is added together with the view that renders it and only then pushed by name,
		// so the name given to pushState belongs to a state added just before.
		addState(inGameState, new TestInGameStateView());
		// Make it push the TestInGameState onto the stack.
		this.getGameStateManager().pushState(inGameState.getName());
		
		// Camera attached to a stub physics object that does nothing.
		kernel.getRenderManager().getCameraManager().addCamera(new Camera2d(new EntDict(), 
				new PhysicsObject() {

					// Listener registration is a no-op, so any listener passed here is dropped and
					// gets no contact callbacks.
					@Override
					public void addContactListener(ContactListener listener) {
						
					}

					@Override
					public void addShape(PhysicsShape shape) {
						
					}

					// Forces, impulses and torque are discarded; nothing moves this object.
					@Override
					public void applyForce(Vector2f f, Vector2f point) {
						
					}

					@Override
					public void applyImpulse(Vector2f f, Vector2f point) {
						
					}

					@Override
					public void applyTorque(float torque) {
						
					}

					@Override
					public Vector2f getAcceleration() {
						// Vector getters in this stub return null rather than a vector, so a
						// caller that dereferences one gets a NullPointerException.
						return null;
					}

					@Override
					public float getAngularVelocity() {
						// Numeric getters return 0 and boolean ones false, so the object reports
						// no mass, friction, rotation or collision mask and is neither static,
						// sleeping nor moveable.
						return 0;
					}

					@Override
					public Vector2f getBaseSpeed() {
						return null;
					}

					@Override
					public Rectangle getBoundingRect() {
						return null;
					}

					@Override
					public Vector2f getCenterPosition() {
						return null;
					}

					@Override
					public int getCollisionMask() {
						return 0;
					}

					@Override
					public List<ContactListener> getContactListeners() {
						// List getters return null, not empty lists, so iterating one throws a
						// NullPointerException.
						return null;
					}

					@Override
					public Vector2f getDestination() {
						return null;
					}

					@Override
					public Vector2f getForward() {
						return null;
					}

					@Override
					public float getFriction() {
						return 0;
					}

					@Override
					public float getMass() {
						return 0;
					}

					@Override
					public Vector2f getPosition() {
						return null;
					}

					@Override
					public Rectangle getQuickBoundingRect() {
						return null;
					}

					@Override
					public float getRotation() {
						return 0;
					}

					@Override
					public Matrix4f getRotationMatrix() {
						return null;
					}

					@Override
					public List<PhysicsShape> getShapes() {
						return null;
					}

					@Override
					public Object getUserData() {
						return null;
					}

					@Override
					public Vector2f getVelocity() {
						return null;
					}

					@Override
					public boolean isSleeping() {
						return false;
					}

					@Override
					public boolean isStatic() {
						return false;
					}

					@Override
					public void removeContactListener(ContactListener listener) {
						
					}

					@Override
					public void setAcceleration(Vector2f v) {
						
					}

					@Override
					public void setAngularVelocity(float AngularVelocity) {
						
					}

					@Override
					public void setBaseSpeed(Vector2f v) {
						
					}

					@Override
					public void setCollisionMask(int collision) {
						
					}

					@Override
					public void setForward(Vector2f v) {
						
					}

					@Override
					public void setFriction(float friction) {
						
					}

					@Override
					public void setMass(float mass) {
						
					}

					// Setters store nothing, so a later getPosition still returns null.
					@Override
					public void setPosition(Vector2f v) {
						
					}

					@Override
					public void setRotation(float Rotation) {
						
					}

					@Override
					public void setStatic(boolean b) {
						
					}

					@Override
					public void setUserData(Object data) {
						
					}

					@Override
					public void setVelocity(Vector2f v) {
						
					}

					@Override
					public void sleep(float duration) {
						
					}

					// The per-frame update does nothing, so the object's state never changes over
					// time.
					@Override
					public void update(TimeStep timeStep) {
						
					}

					@Override
					public void wakeUp() {
						
					}

					@Override
					public void destroy() {
						
					}

					@Override
					public boolean isDestroyed() {
						// Reports itself as not destroyed even after destroy is called, since
						// destroy keeps no flag.
						return false;
					}

					@Override
					public Vector2f getForces() {
						return null;
					}

					@Override
					public boolean ignoresGravity() {
						return false;
					}

					@Override
					public void setIgnoreGravity(boolean b) {
						
					}

					@Override
					public void setDestination(Vector2f destination, Vector2f velocity) {
						
					}

					@Override
					public Vector2f getPreviousPosition() {
						return null;
					}

					@Override
					public void setPreviousPosition(Vector2f v) {
						
					}

					@Override
					public boolean isMoveable() {
						return false;
					}

					@Override
					public void setMoveable(boolean b) {
						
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
			
		}));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void shutdown() throws MyriadException {

	}

	/**
	 * No driver is supplied; getDriver returns null.
	 */
	@Override
	public Driver getDriver() {
		return null;
	}
}
