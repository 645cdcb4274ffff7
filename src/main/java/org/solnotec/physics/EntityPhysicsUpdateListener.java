/*
 * Bridges entity updates to the physics step. onUpdateEntities stores the latest entity set.
 * onUpdate returns the physics object of each of those entities, or the event's own collection
 * while no set has been given.
 */
package org.solnotec.physics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityUpdateListener;

public class EntityPhysicsUpdateListener implements PhysicsUpdateListener,
		EntityUpdateListener {

	private Set<Entity> entities;
	/**
	 * Reused and cleared at the start of each onUpdate, so a collection returned earlier is
	 * overwritten by the next call.
	 */
	private Collection<PhysicsObject> physicsObjectsToUpdate = new ArrayList<PhysicsObject>();

	@Override
	public Collection<? extends PhysicsObject> onUpdate(
			final PhysicsUpdateEvent event) {
		physicsObjectsToUpdate.clear();
		if (entities != null) {
			for (final Entity entity : entities) {
				final PhysicsObject physObj = entity.getPhysicsObject();
				// A null physics object from an entity is added as is.
				physicsObjectsToUpdate.add(physObj);
			}
			return physicsObjectsToUpdate;
		}
		return event.getPhysicsObjects();
	}

	@Override
	public void onUpdateEntities(final Set<Entity> entities) {
		this.entities = entities;
	}
}
