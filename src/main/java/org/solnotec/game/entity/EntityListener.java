package org.solnotec.game.entity;

/**
 * Told by EntityManager when an entity is added and each time one is removed.
 */
public interface EntityListener
{
	void onEntityCreated(Entity entity);
	
	void onEntityDestroyed(Entity entity);
}
