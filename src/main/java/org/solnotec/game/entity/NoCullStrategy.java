/*
 * Cull strategy that keeps every entity by returning the given list itself.
 */
package org.solnotec.game.entity;

import java.util.Collection;
import java.util.List;

import org.solnotec.render.Camera;

public class NoCullStrategy implements CullEntityUpdateStrategy
{
	@Override
	public Collection<Entity> cull(Camera camera, List<Entity> entities) 
	{
		return entities;
	}
}
