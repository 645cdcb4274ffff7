/*
 * Holds the live entity list and runs a two-phase update each frame. preUpdate fills the update
 * set with all entities, or with those a cull strategy keeps for a camera. update then purges
 * pending removals, updates each entity that isn't deleted and hands the updated set to the update
 * listeners. Removals are deferred through removeList, and separate listeners hear about creation
 * and destruction. preUpdate must run before every update, because update empties the update set
 * when it finishes.
 */
package org.solnotec.game.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.solnotec.core.TimeStep;
import org.solnotec.render.Camera;

public class EntityManager
{
	private List<EntityListener> entityListeners;
	private List<EntityUpdateListener> entityUpdateListeners;
	
	private List<Entity> entities = new ArrayList<Entity>();
	/**
	 * Insertion-ordered sets, so entities are updated and dispatched in the order they were
	 * queued, and an entity queued twice is updated once.
	 */
	private Set<Entity> updateList, dispatchList;
	/**
	 * Entities already destroyed but still in the entity list, purged at the start of the next
	 * update.
	 */
	private Set<Entity> removeList;
	private CullEntityUpdateStrategy cullStrategy;
	
	public EntityManager()
	{
		this(new NoCullStrategy());
	}
	
	public EntityManager(CullEntityUpdateStrategy cullStrategy)
	{
		this.entityListeners = new ArrayList<EntityListener>(2);
		this.entityUpdateListeners = new ArrayList<EntityUpdateListener>(2);
		
		this.updateList = new LinkedHashSet<Entity>();
		this.dispatchList = new LinkedHashSet<Entity>();
		this.removeList = new HashSet<Entity>();
		this.setCullStrategy(cullStrategy);
	}
	
	public void addEntityUpdateListener(EntityUpdateListener l)
	{
		this.entityUpdateListeners.add(l);
	}
	
	public void removeEntityUpdateListener(EntityUpdateListener l)
	{
		this.entityUpdateListeners.remove(l);
	}
	
	public void removeAllEntityUpdateListeners()
	{
		this.entityUpdateListeners.clear();
	}
	
	public void addEntityListener(EntityListener l)
	{
		this.entityListeners.add(l);
	}
	
	public void removeEntityListener(EntityListener l)
	{
		this.entityListeners.remove(l);
	}
	
	public void removeAllEntityListeners()
	{
		this.entityListeners.clear();
	}
	
	protected void fireAddEntityEvent(Entity entity)
	{
		int size = this.entityListeners.size();
		for(int i=0;i<size;i++){
			this.entityListeners.get(i).onEntityCreated(entity);
		}
	}
	
	protected void fireRemoveEntityEvent(Entity entity)
	{
		int size = this.entityListeners.size();
		for(int i=0;i<size;i++){
			this.entityListeners.get(i).onEntityDestroyed(entity);
		}
	}
	
	protected void fireUpdateEntitiesEvent(Set<Entity> entities)
	{
		int size = this.entityUpdateListeners.size();
		for(int i=0;i<size;i++){
			this.entityUpdateListeners.get(i).onUpdateEntities(entities);
		}
	}
	
	public void addEntity(Entity entity)
	{
		this.entities.add(entity);
		this.fireAddEntityEvent(entity);
	}
	
	/**
	 * The entity stays in the entity list until the next update, so the lookups below can still
	 * return it in the meantime.
	 */
	public void removeEntity(Entity entity)
	{
		if (!entity.isDeleted()) {
			entity.delete();
		}
		
		entity.destroy();
		
		this.removeList.add(entity);
		this.fireRemoveEntityEvent(entity);
	}
	
	public void removeAllEntities()
	{
		// Looping over entities directly works because removeEntity adds to removeList and leaves
		// the entity list unchanged.
		for(Entity e : entities) {
			this.removeEntity(e);
		}
	}
	
	/**
	 * Unlike removeAllEntities, this also empties the entity, removal and update collections at
	 * once instead of waiting for the next update.
	 */
	public void forceDeleteEntities()
	{
		removeAllEntities();
		entities.clear();
		removeList.clear();
		updateList.clear();
	}
	
	/**
	 * Linear scan that returns the first match, or null when no entity has the id.
	 */
	public Entity getEntity(long id)
	{
		for(Entity e : entities) {
			if (e.getId() == id) return e;
		}
		
		return null;
	}
	
	/**
	 * Case-insensitive; returns the first match, or null if none.
	 */
	public Entity getEntity(String name)
	{
		for(Entity e : entities) {
			if (e.getName().equalsIgnoreCase(name)) {
				return e;
			}
		}
		
		return null;
	}
	
	public Entity getEntityByPath(String path)
	{
		for(Entity e : entities) {
			if (e.getPath().equalsIgnoreCase(path)) return e;
		}
		
		return null;
	}
	
	public int numberOfEntities()
	{
		return this.entities.size();
	}
	
	public void setCullStrategy(CullEntityUpdateStrategy cullStrategy)
	{
		this.cullStrategy = cullStrategy;
	}
	
	public CullEntityUpdateStrategy getCullStrategy()
	{
		return this.cullStrategy;
	}
	
	public void preUpdate(Camera camera)
	{
		// The strategy gets a copy, so it cannot alter the manager's own list; NoCullStrategy
		// hands that copy straight back.
		updateList.addAll(cullStrategy.cull(camera, new ArrayList<Entity>(entities)));
	}
	
	public void preUpdate()
	{
		updateList.addAll(entities);
	}
	
	public void update(TimeStep timeStep)
	{
		// Entities removed since the last frame are dropped first, so they are neither updated nor
		// dispatched.
		entities.removeAll(removeList);
		updateList.removeAll(removeList);
		// Cleared now so that removeList collects only entities found deleted during this pass;
		// those stay in the list until the next update.
		removeList.clear();
		dispatchList.clear();
		
		for(Entity entity : updateList)
		{
			if (entity.isDeleted()) {
				// Entities already queued for removal during this pass are skipped, so
				// removeEntity runs once for each; it only adds to removeList, so updateList can
				// keep being iterated.
				if (!removeList.contains(entity)) {
					removeEntity(entity);
				}
				continue;
			}
			
			entity.update(timeStep);
			dispatchList.add(entity);
		}
		
		fireUpdateEntitiesEvent(dispatchList);
		// Without a new preUpdate call, the next update has nothing to update.
		updateList.clear();
	}
}
