/*
 * Contract of the physics subsystem. It creates bodies from PhysicsInfo templates, directly or
 * through a PhysicsTemplateCache, and destroys them by object, by id or all at once. It answers
 * spatial queries by rectangle or by segment, filtered by collision mask. It holds gravity, world
 * bounds with their listeners, and one PhysicsUpdateListener slot; fireWorldBoundsEvent hands
 * BoundsEvents to the bounds listeners.
 */
package org.solnotec.physics;

import java.util.List;
import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.SubSystem;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderer;
import org.solnotec.shared.math.Vector2f;

public interface PhysicsSystem extends SubSystem {

	void enableSimulation(boolean enable);

	boolean isSimulationEnabled();

	PhysicsTemplateCache getPhysicsCache();

	void setPhysicsCache(PhysicsTemplateCache physicsCache);

	PhysicsObject create(final PhysicsObject.PhysicsInfo physicsInfo)
			throws MyriadException;

	void destroy(long id);

	void destroy(PhysicsObject physicsObject);

	void destroyAll();

	int numberOfPhysicsObjects();

	List<PhysicsObject> getPhysicsObjects();

	/**
	 * PhysicsUtil skips the queried object by reference whenever it appears in these results.
	 */
	Set<PhysicsObject> query(Rectangle bounds, int collisionMask);

	Set<PhysicsObject> query(Vector2f start, Vector2f end, int collisionMask);

	void setGravity(final Vector2f newGravity);

	Vector2f getGravity();

	/**
	 * Sets the bounds that represent the world.
	 * 
	 * @param newBounds
	 */
	void setWorldBounds(final Rectangle newBounds);

	Rectangle getWorldBounds();

	void addWorldBoundsListener(final WorldBoundsListener listener);

	void removeWorldBoundsListener(final WorldBoundsListener listener);

	void removeAllWorldBoundsListeners();

	/**
	 * Holds one update listener at a time, which is why removal takes no argument.
	 */
	void setPhysicsUpdateListener(final PhysicsUpdateListener listener);

	void removePhysicsUpdateListener();

	void fireWorldBoundsEvent(BoundsEvent boundsEvent);
	
	void debugRender(Renderer renderer, Camera camera);

}
