package org.solnotec.game.entity;

import org.solnotec.render.model.EntityRenderable;

/**
 * Builds the controller for an entity that has been given a renderable.
 */
public interface EntityControllerFactory
{
	EntityController createEntityController(Entity entity, EntityRenderable entityRenderable);
}
