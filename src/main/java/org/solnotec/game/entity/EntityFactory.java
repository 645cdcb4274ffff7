package org.solnotec.game.entity;

import java.util.ArrayList;
import java.util.List;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.ds.EntDict;

/**
 * Creates entities from a type name and data. Subclasses build the entity in onNewEntity;
 * newEntity then tells every listener about it.
 */
public abstract class EntityFactory
{
	private List<EntityFactoryListener> listeners = new ArrayList<EntityFactoryListener>();
	
	public void addEntityFactoryListener(EntityFactoryListener l)
	{
		listeners.add(l);
	}
	
	public void removeAllEntityFactoryListeners()
	{
		listeners.clear();
	}
	
	/**
	 * Fails with MyriadException when onNewEntity builds nothing for the type.
	 */
	public Entity newEntity(String type, EntDict data) throws MyriadException
	{
		Entity entity = onNewEntity(type, data);
		if (entity == null) {
			throw new MyriadException("Unable to create an entity of type: " + type);
		}
		
		for(EntityFactoryListener l : listeners) {
			l.onNewEntity(type, data, entity);
		}
		
		return entity;
	}
	
	protected abstract Entity onNewEntity(String type, EntDict data) throws MyriadException;
}
