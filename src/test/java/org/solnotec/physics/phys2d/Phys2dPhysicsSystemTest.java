/*
 * Boots a client kernel from a config file that selects the phys2d engine, then drives the
 * kernel's physics system with fixed 16-unit time steps and checks where bodies end up. The kernel
 * and physics system are statics set up once in startPhys2d. destroyBodies clears every body after
 * each test, so each test starts from an empty world, and shutdown stops the kernel once all tests
 * are done. Bodies come from box, a 32 by 32 template with mass 1 and collision mask 1.
 */
package org.solnotec.physics.phys2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.Rectangle;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsObject.PhysicsInfo;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsUtil;
import org.solnotec.shared.math.Vector2f;

/**
 * `p_physicsEngine phys2d`: the kernel builds the phys2d adapter, whose world steps the bodies
 * made from physics templates (positions are top-left corners; phys2d keeps centres), lets them
 * collide and keeps them in its lookup tree.
 */
public class Phys2dPhysicsSystemTest {

	/**
	 * Builds a template for a 32 by 32 box whose top-left corner is at (x, y); callers change
	 * bound or collisionMask on the result when they need another size or mask.
	 */
	private static PhysicsInfo box(float x, float y, boolean isStatic) {
		PhysicsInfo info = new PhysicsInfo();
		info.bound = new Rectangle(0, 0, 32, 32);
		info.position = new Vector2f(x, y);
		info.isStatic = isStatic;
		info.mass = 1;
		info.collisionMask = 1;
		return info;
	}

	private static ClientKernel kernel;
	private static PhysicsSystem physics;

	@BeforeClass
	public static void startPhys2d() throws Exception {
		// The config is written under target before initialize reads it; besides the engine it
		// picks the java2d renderer, timer 0 and the dummy net driver.
		Files.writeString(Path.of("target/test-phys2d.cfg"),
				"set p_physicsEngine phys2d; set v_renderer java2d; set e_lwjglTimer 0; set net_netDriver dummy;");
		kernel = new ClientKernel();
		kernel.initialize("target/test-phys2d.cfg");
		physics = kernel.getPhysicsSystem();
		assertTrue(physics instanceof Phys2dPhysicsSystem);
		// The 800 by 600 bounds hold every body the tests place, the lowest reaching y 400 + 32.
		physics.setWorldBounds(new Rectangle(0, 0, 800, 600));
	}

	@After
	public void destroyBodies() {
		physics.destroyAll();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		kernel.shutdown();
	}

	/**
	 * Each pass builds a time step of 16 on the kernel's timer, so step(30) advances the world
	 * through 30 such steps.
	 */
	private void step(int times) throws Exception {
		for (int i = 0; i < times; i++)
			physics.update(new TimeStep(kernel.getTimer(), new TimeUnit(16L), new TimeUnit()));
	}

	@Test
	public void dynamicBodyFallsOntoStaticBodyAndStandsOnIt() throws Exception {
		PhysicsObject ground = physics.create(box(64, 400, true));
		PhysicsObject player = physics.create(box(64, 200, false));
		assertEquals(new Vector2f(64, 200), player.getPosition());
		// Positive y is downward: after 30 steps the player placed at y 200 must have dropped more
		// than 20 and still be moving down.
		step(30);
		assertTrue(player.getPosition().y > 220);
		assertTrue(player.getVelocity().y > 0);
		step(90);
		// It rests on the ground's top (400 - 32), where the game's ground query finds it.
		assertEquals(368, player.getPosition().y, 1f);
		// Near-zero vertical velocity shows the player has settled rather than still bouncing.
		assertEquals(0, player.getVelocity().y, 1f);
		assertSame(ground, PhysicsUtil.getGround(physics, player));
		// The static ground keeps its top-left corner through the collision.
		assertEquals(new Vector2f(64, 400), ground.getPosition());
	}

	/** A holstered weapon (mask set to 0 after creation) no longer shoves its owner. */
	@Test
	public void staticBodyWhoseMaskIsSetToZeroNoLongerPushes() throws Exception {
		physics.create(box(64, 400, true));
		PhysicsInfo player = box(64, 368, false);
		// Mask 33 holds both the 1 bit of the ground and the 32 bit the weapon starts with.
		player.collisionMask = 33;
		PhysicsObject owner = physics.create(player);
		// The 8 by 8 weapon at (72, 376) lies inside the owner's box, which spans 64 to 96 and 368
		// to 400.
		PhysicsInfo weapon = box(72, 376, true);
		weapon.bound = new Rectangle(0, 0, 8, 8);
		weapon.collisionMask = 32;
		// The mask is cleared only after the body exists, which is the case under test.
		physics.create(weapon).setCollisionMask(0);
		step(60);
		// After 60 steps the owner must still be within one unit of where it was placed.
		assertEquals(64, owner.getPosition().x, 1f);
		assertEquals(368, owner.getPosition().y, 1f);
	}
}
