package org.solnotec.game.entity;

import java.util.Collection;
import java.util.List;

import org.solnotec.render.Camera;

/**
 * Chooses which entities EntityManager updates in a frame, seen from a camera.
 */
public interface CullEntityUpdateStrategy
{
	Collection<Entity> cull(Camera camera, List<Entity> entities);
}
