/*
 * Abstract base for loaders that build entities from a string reference. Subclasses supply
 * creation and cache clearing. The positioned overload creates the entity first and then moves its
 * physics object, so the given position replaces any position set while loading. Subclasses reach
 * the stored manager and factory through the getters.
 */
package org.solnotec.game.entity;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.ResourceLoader;

public abstract class EntityLoader extends ResourceLoader<Entity, ResourceLoader.VoidParameters>
{
	private EntityFactory entityFactory;
	private EntityManager entityManager;
	
	protected EntityLoader(EntityManager entityManager, EntityFactory entityFactory)
	{
		this.entityManager = entityManager;
		this.entityFactory = entityFactory;
		
		setManaged(false);
	}
	
	protected EntityFactory getEntityFactory()
	{
		return entityFactory;
	}
	
	protected EntityManager getEntityManager()
	{
		return entityManager;
	}
	
	public abstract Entity createEntity(String reference) throws MyriadException;
	
	public Entity createEntity(String reference, Vector2f position) throws MyriadException
	{
		Entity entity = createEntity(reference);
		// Needs the subclass to return a non-null entity that has a physics object.
		entity.getPhysicsObject().setPosition(position);
		
		return entity;
	}
	
	public abstract void clearCache();
}
