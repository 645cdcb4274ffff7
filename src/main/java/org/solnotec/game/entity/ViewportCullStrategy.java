/*
 * Keeps only the entities whose physics objects lie in a region around the camera's view, plus the
 * entity the camera follows. The view rectangle is grown, the physics system is queried with every
 * collision bit, and entities are taken from each object's user data into a set that is reused
 * across calls.
 */
package org.solnotec.game.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.render.Camera;

public class ViewportCullStrategy implements CullEntityUpdateStrategy
{
	private PhysicsSystem physicsSystem;
	private Set<Entity> nonCulledSet;
	private Rectangle expandedViewport;
	
	public ViewportCullStrategy(PhysicsSystem physicsSystem)
	{
		this.physicsSystem = physicsSystem;
		this.nonCulledSet = new HashSet<Entity>();
		this.expandedViewport = new Rectangle();
	}
	
	@Override
	public Collection<Entity> cull(Camera camera, List<Entity> entities) 
	{
		Rectangle viewport = camera.getWorldViewPort();
		
		// viewport grown by its own size on every side
		expandedViewport.setBounds(viewport.getX() - viewport.getWidth(),
								   viewport.getY() - viewport.getHeight(),
								   viewport.getWidth() * 3,
								   viewport.getHeight() * 3);

		// An 800x600 view at (0,0) queries a 2400x1800 area from (-800,-600), so entities just off
		// screen keep updating.
		Set<PhysicsObject> physicsObjects = physicsSystem.query(expandedViewport, PhysicsObject.ALL_COLLISION_MASK);
		// The same set object is returned on every call, so its contents change with the next
		// cull; EntityManager copies them into its update set at once.
		nonCulledSet.clear();
		
		// always update the followed entity
		Entity followedEntity = camera.getFollowingEntity();
		if (followedEntity != null) nonCulledSet.add(followedEntity);

		for(PhysicsObject physObj : physicsObjects)
		{
			Object userData = physObj.getUserData();
			// Objects whose user data is not an Entity are skipped, and an entity with several
			// objects is added once.
			if (userData == null || !(userData instanceof Entity)) continue;
			nonCulledSet.add((Entity)userData);
		}
		
		return nonCulledSet;
	}
}
