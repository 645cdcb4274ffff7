/*
 * Creates three oscar actors around the camera's view, one to the left, one to the right and one
 * below, and passes all three to ViewportCullStrategy. The test expects the cull to keep every one
 * of them for updating, so nothing just outside the view is dropped.
 */
package org.solnotec.game.entity;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.loader.PhysicsResourceLoader;
import org.solnotec.physics.impl.PhysicsSystemImpl;
import org.solnotec.render.impl.Camera2d;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.vfs.local.LocalFileSystem;

import oscar.entity.OscarEntityFactory;

/**
 * The client's entity update cull: entities around the 800x600 view, within one view size, are
 * updated (physics templates of ./base/scripts/main.pd, actors of ./base/entities/oscar.ent).
 */
public class ViewportCullStrategyTest {

	@Test
	public void entitiesRightOfAndBelowTheViewAreUpdated() throws Exception {
		LocalFileSystem vfs = new LocalFileSystem();
		PhysicsSystemImpl physics = new PhysicsSystemImpl();
		physics.init(new ClientKernel());
		physics.setPhysicsCache(new PhysicsResourceLoader(physics).load(vfs, "./base/scripts/main.pd"));
		DefaultEntityLoader loader = new DefaultEntityLoader(new EntityManager(), new OscarEntityFactory(null, physics));
		loader.load(vfs, "./base/entities/oscar.ent");
		Entity left = loader.createEntity("oscar", new Vector2f(-500, 100));
		Entity right = loader.createEntity("oscar", new Vector2f(1200, 100));
		Entity below = loader.createEntity("oscar", new Vector2f(100, 900));
		// The camera gets its body from the "camera" template in the physics cache and an empty
		// EntDict.
		Camera2d camera = new Camera2d(new EntDict(), physics.getPhysicsCache().create("camera"));

		// cull returns the entities that should be updated; the assertions below require that none
		// of the three is left out.
		Collection<Entity> updated = new ViewportCullStrategy(physics).cull(camera, Arrays.asList(left, right, below));

		assertTrue(updated.contains(left));
		assertTrue(updated.contains(right));
		assertTrue(updated.contains(below));
	}
}
