package org.solnotec.game.entity;

import java.util.ArrayList;
import java.util.List;

import org.solnotec.core.TimeStep;
import org.solnotec.render.DynamicRenderableManager;

/**
 * Holds the controllers of a world and updates them each frame. When an entity is removed its
 * controller is dropped and its renderable taken out of the DynamicRenderableManager.
 */
public class EntityControllerManager implements EntityListener
{
	private DynamicRenderableManager dynamicRenderableManager;
	private List<EntityController> controllers;
	
	public EntityControllerManager(DynamicRenderableManager dynamicRenderableManager)
	{
		this.dynamicRenderableManager = dynamicRenderableManager;
		this.controllers = new ArrayList<EntityController>();
	}
	
	public void addEntityController(EntityController controller)
	{
		controllers.add(controller);
	}
	
	public void removeAllEntityControllers()
	{
		controllers.clear();
	}
	
	/**
	 * Returns the controller of that very entity, or null if it has none.
	 */
	public EntityController getControllerFor(Entity entity)
	{
		for(EntityController controller : controllers) {
			if (controller.getEntity() == entity) return controller;
		}
		
		return null;
	}
	
	public void update(TimeStep timeStep)
	{
		for(EntityController controller : controllers) {
			controller.update(timeStep);
		}
	}
	
	@Override
	public void onEntityCreated(Entity entity)
	{
	}
	
	/**
	 * Does nothing for an entity without a controller, so repeated removals are harmless.
	 */
	@Override
	public void onEntityDestroyed(Entity entity)
	{
		EntityController controller = getControllerFor(entity);
		if (controller != null)
		{
			controllers.remove(controller);
			dynamicRenderableManager.removeRenderable(controller.getEntityRenderable());
		}
	}
}
