/*
 * Loads oscar.ent through DefaultEntityLoader and OscarEntityFactory into a fresh EntityManager
 * and physics system for each test. It then checks what the loader builds, and how the manager,
 * the physics system, the controllers and the renderables follow an entity from creation to
 * removal. frame() stands for one game frame on the entity side. Deletion takes effect only over
 * later frames and a physics update, and the assertions between those calls pin down that order.
 */
package org.solnotec.game.entity;

import static org.junit.Assert.*;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.util.Rectangle;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.core.loader.PhysicsResourceLoader;
import org.solnotec.game.action.SleepAction;
import org.solnotec.physics.EntityPhysicsUpdateListener;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.impl.PhysicsSystemImpl;
import org.solnotec.render.DynamicRenderable;
import org.solnotec.render.DynamicRenderableManager;
import org.solnotec.render.RenderableListener;
import org.solnotec.render.model.EntityRenderable;
import org.solnotec.render.model.Model;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.vfs.VirtualFileSystem;
import org.solnotec.vfs.local.LocalFileSystem;

import oscar.entity.OscarEntityFactory;
import oscar.entity.controller.OscarLocalEntityControllerFactory;
import oscar.entity.states.*;

/**
 * The entity model as the game joins it: physics templates of ./base/scripts/main.pd in the
 * default physics system, entities of ./base/entities/oscar.ent loaded through the game's factory.
 */
public class EntityModelTest
{
	private VirtualFileSystem vfs = new LocalFileSystem();
	private PhysicsSystemImpl physics;
	private OscarEntityFactory factory;
	private EntityManager entityManager;
	private DefaultEntityLoader loader;
	
	@Before
	public void setUp() throws Exception
	{
		// The physics system is set up with the templates of main.pd before the factory is built,
		// because entities take their bodies from this cache by the name their physicsRef gives.
		physics = new PhysicsSystemImpl();
		physics.init(new ClientKernel());
		physics.setPhysicsCache(new PhysicsResourceLoader(physics).load(vfs, "./base/scripts/main.pd"));
		factory = new OscarEntityFactory(null, physics);
		entityManager = new EntityManager();
		loader = new DefaultEntityLoader(entityManager, factory);
	}
	
	private static TimeStep step(float seconds)
	{
		return new TimeStep(null, new TimeUnit(seconds), new TimeUnit());
	}
	
	/**
	 * preUpdate runs before update on every frame. The deletion test counts on these calls to
	 * retire an entity in steps.
	 */
	private void frame(float seconds)
	{
		entityManager.preUpdate();
		entityManager.update(step(seconds));
	}
	
	@Test
	public void entityManagerRunsAndRetiresAnEntity() throws Exception
	{
		// wired as WorldLoader does
		EntityPhysicsUpdateListener physicsUpdater = new EntityPhysicsUpdateListener();
		entityManager.addEntityUpdateListener(physicsUpdater);
		physics.setPhysicsUpdateListener(physicsUpdater);
		final List<String> told = new ArrayList<String>();
		entityManager.addEntityListener(new EntityListener() {
			public void onEntityCreated(Entity e) { told.add("created " + e.getName()); }
			public void onEntityDestroyed(Entity e) { told.add("destroyed " + e.getName()); }
		});
		
		Entity oscar = loader.load(vfs, "./base/entities/oscar.ent");
		PhysicsObject body = oscar.getPhysicsObject();
		// The query over this rectangle is expected to return oscar's body and nothing else; his
		// body sits at x 120, as another test checks.
		Rectangle around = new Rectangle(100, 100, 60, 60);
		assertEquals(Arrays.asList("created oscar"), told);
		assertEquals(Arrays.asList(body), new ArrayList<PhysicsObject>(physics.query(around, 33)));
		
		SleepAction nap = new SleepAction(new TimeUnit(0.1f));
		oscar.getActionPlayer().queue(nap);
		oscar.getFsm().queueState(WalkingState.class);
		// Finishing the current idle state lets the FSM switch to the queued WalkingState in the
		// next frame. The same 0.1 s frame uses up the 0.1 s nap exactly.
		oscar.getFsm().getCurrentState().finish();
		frame(0.1f);
		assertTrue(nap.isCompleted());
		assertTrue(oscar.getFsm().inState(WalkingState.class));
		
		// delete does not remove the entity at once. After one frame and one physics update,
		// listeners have heard of the destruction, and the body is destroyed and gone from
		// queries. Only a further frame leaves the manager with no entities.
		oscar.delete();
		frame(0.02f);
		physics.update(step(0.02f));
		assertEquals(Arrays.asList("created oscar", "destroyed oscar"), told);
		assertTrue(body.isDestroyed());
		assertTrue(physics.query(around, 33).isEmpty());
		assertEquals(0, physics.numberOfPhysicsObjects());
		frame(0.02f);
		assertEquals(0, entityManager.numberOfEntities());
	}
	
	@Test
	public void loaderBuildsTheActorOfAnEntityFile() throws Exception
	{
		final List<String> announced = new ArrayList<String>();
		factory.addEntityFactoryListener(new EntityFactoryListener() {
			// The type comes from the file ("actor"), and the name is the entity's own lowercase
			// name.
			public void onNewEntity(String type, org.solnotec.shared.ds.EntDict data, Entity entity) {
				announced.add(type + " " + entity.getName());
			}
		});
		
		Entity oscar = loader.load(vfs, "./base/entities/oscar.ent");
		assertTrue(oscar instanceof Actor);
		// The entity is named "oscar", yet the manager is expected to find it under "Oscar".
		assertSame(oscar, entityManager.getEntity("Oscar"));
		assertSame(oscar, oscar.getPhysicsObject().getUserData());
		assertEquals(Arrays.asList("actor oscar"), announced);
		
		// All eight states must be present and no others, and idle must be both the current and
		// the default state.
		List<Class<?>> expected = Arrays.<Class<?>>asList(IdleState.class, WalkingState.class, JumpingState.class,
			FallingState.class, AttackState.class, AttackIdleState.class, ReloadingState.class, DyingState.class);
		for (Class<?> state : expected) {
			assertTrue(state.getSimpleName(), oscar.getFsm().containsState(state));
		}
		assertEquals(expected.size(), oscar.getFsm().getStates().size());
		assertTrue(oscar.getFsm().inState(IdleState.class));
		assertSame(oscar.getFsm().getState(IdleState.class), oscar.getFsm().getDefaultState());
		
		// scripts create more from the cached block, any case, placed where asked
		Entity second = loader.createEntity("OSCAR", new Vector2f(300, 200));
		assertNotSame(oscar, second);
		assertEquals(2, entityManager.numberOfEntities());
		// The new entity sits at the given x of 300, while the first one keeps its own x of 120,
		// so creating a copy does not move the original.
		assertEquals(300, second.getPhysicsObject().getPosition().x, 0.001f);
		assertEquals(120, oscar.getPhysicsObject().getPosition().x, 0.001f);
	}
	
	@Test
	public void loaderRefusesWhatItCannotBuild() throws Exception
	{
		loader.load(vfs, "./base/entities/oscar.ent");
		// After clearCache the definition loaded above is gone, so creating "oscar" by name must
		// throw MyriadException.
		loader.clearCache();
		try {
			loader.createEntity("oscar");
			fail("reference kept after clearCache");
		} catch (MyriadException expected) {
		}
		
		String path = "./target/test-badstate.ent";
		FileWriter w = new FileWriter(path);
		// The ghost names a state, haunting, that the state factory is expected not to know.
		w.write("define : ghost { type = \"actor\"; physicsRef = \"player\"; define : states { define : haunting { } } }\n");
		w.close();
		try {
			loader.load(vfs, path);
			fail("unknown state accepted");
		} catch (MyriadException expected) {
		}
		// Only the oscar loaded first is left: neither the refused ghost nor the failed
		// createEntity adds an entity.
		assertEquals(1, entityManager.numberOfEntities());
	}
	
	@Test
	public void directionSetsTheForwardThatWalkingFollows() throws Exception
	{
		Entity oscar = loader.load(vfs, "./base/entities/oscar.ent");
		assertEquals(Direction.UNKNOWN, oscar.getDirection());
		oscar.changeDirection(Direction.SOUTH_WEST);
		// UNKNOWN leaves the forward vector alone. After SOUTH_WEST and then UNKNOWN, forward
		// stays (-1, 1), and toDirection maps it back to SOUTH_WEST.
		oscar.changeDirection(Direction.UNKNOWN);
		Vector2f forward = oscar.getPhysicsObject().getForward();
		assertEquals(-1, forward.x, 0);
		assertEquals(1, forward.y, 0);
		assertEquals(Direction.SOUTH_WEST, Direction.toDirection(forward));
	}
	
	@Test
	public void controllerManagerDropsTheControllerOfARemovedEntity() throws Exception
	{
		DynamicRenderableManager renderables = new DynamicRenderableManager();
		EntityControllerManager controllers = new EntityControllerManager(renderables);
		// Registered as an entity listener, the controller manager hears of removals from the
		// entity manager and drops the matching controller and renderable.
		entityManager.addEntityListener(controllers);
		final List<DynamicRenderable> removed = new ArrayList<DynamicRenderable>();
		renderables.addRenderableListener(new RenderableListener() {
			public void onAddRenderable(DynamicRenderable r) { }
			public void onRemoveRenderable(DynamicRenderable r) { removed.add(r); }
		});
		Entity gone = loader.load(vfs, "./base/entities/oscar.ent");
		Entity kept = loader.createEntity("oscar", new Vector2f(300, 200));
		EntityControllerFactory controllerFactory = new OscarLocalEntityControllerFactory();
		for (Entity e : Arrays.asList(gone, kept)) {
			EntityRenderable r = new EntityRenderable(new ArrayList<Model>());
			renderables.addRenderable(r);
			controllers.addEntityController(controllerFactory.createEntityController(e, r));
		}
		// The renderable is read while the controller still exists, since getControllerFor returns
		// null after removal.
		EntityRenderable goneRenderable = controllers.getControllerFor(gone).getEntityRenderable();
		
		gone.delete();
		frame(0.02f);
		// Removal happens only after delete, one frame and removeEntity. The removal listener must
		// then have seen exactly the deleted entity's renderable, and nothing of the kept one.
		entityManager.removeEntity(gone);
		assertNull(controllers.getControllerFor(gone));
		assertEquals(Arrays.asList(goneRenderable), removed);
		
		// One update of the controllers is expected to move the kept entity's renderable to the x
		// of 300 at which it was created.
		controllers.update(step(0.02f));
		assertEquals(300, controllers.getControllerFor(kept).getEntityRenderable().getPosition().x, 0.001f);
	}
}
