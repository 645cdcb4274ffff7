/*
 * Starts the client as main() does and steps its game loop frame by frame from the test thread.
 * FrameKernel exposes frame() through frames, which runs for a span of wall-clock time, and until,
 * which runs until a condition holds or a time limit passes. Input events go straight to the game
 * state manager. The helpers read the player from the script variable "player" and the current
 * InGameState. Because tests run in name order on the one kernel, each starts by waiting for a
 * loaded world with a player, since an earlier test may have killed the player or reloaded the
 * map.
 */
package oscar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.core.loader.World;
import org.solnotec.game.entity.Actor;
import org.solnotec.game.entity.Direction;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.component.InventoryComponent;
import org.solnotec.game.entity.component.RenderComponent;
import org.solnotec.input.KeyEvent;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsUtil;
import org.solnotec.render.Camera;
import org.solnotec.render.DynamicRenderable;
import org.solnotec.shared.math.Line;

import oscar.entity.states.DyingState;
import oscar.entity.states.IdleState;
import oscar.entity.states.ReloadingState;
import oscar.entity.states.WalkingState;
import oscar.entity.weapon.components.ItemsEquippedComponent;
import oscar.entity.weapon.components.listener.FireListener;
import oscar.entity.weapon.components.listener.event.FireEvent;
import oscar.gamestate.InGameState;

/**
 * The client as main() joins it (ClientKernel, OscarsMassacre.cvarRegistry, OscarsMassacre), with
 * the default LWJGL renderer, driven frame by frame. One kernel serves the class; the tests run in
 * name order: start, keys, kill, map, then imageDump.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OscarsMassacreTest {

	/** Drives single frames of the kernel's game loop. */
	static class FrameKernel extends ClientKernel {
		/**
		 * The number of frames run depends on how fast each frame is, not on a fixed count.
		 */
		void frames(float seconds) throws MyriadException {
			long end = System.nanoTime() + (long) (seconds * 1e9);
			while (System.nanoTime() < end) {
				frame();
			}
		}

		/**
		 * The final assertion fails the test when the time runs out before the condition holds.
		 */
		void until(BooleanSupplier condition, float seconds) throws MyriadException {
			long end = System.nanoTime() + (long) (seconds * 1e9);
			while (!condition.getAsBoolean() && System.nanoTime() < end) {
				frame();
			}
			assertTrue("condition not met in " + seconds + " s", condition.getAsBoolean());
		}
	}

	/**
	 * Shared by every test and created once in start.
	 */
	private static FrameKernel kernel;

	@BeforeClass
	public static void start() throws Exception {
		new File("target").mkdirs();
		try (FileWriter w = new FileWriter("target/test-client.cfg")) {
			w.write("set net_netDriver dummy;\n");
		}
		kernel = new FrameKernel();
		// The cvar registry is passed to initialize before the game is attached.
		kernel.initialize("target/test-client.cfg", OscarsMassacre.cvarRegistry);
		kernel.attachGame(new OscarsMassacre());
	}

	@AfterClass
	public static void stop() throws Exception {
		kernel.shutdown();
	}

	private static Actor player() {
		try {
			// The checked MyriadException is wrapped so the helper can be used inside the
			// BooleanSupplier lambdas.
			return (Actor) kernel.getScriptEngine().getGlobalVariable("player");
		} catch (MyriadException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean inWorld() {
		// The cast runs only after the instanceof check has passed.
		return kernel.getGameStateManager().getCurrentState() instanceof InGameState
				&& ((InGameState) kernel.getGameStateManager().getCurrentState()).isWorldReady();
	}

	private static InGameState game() {
		return (InGameState) kernel.getGameStateManager().getCurrentState();
	}

	private static boolean onGround(Actor actor) {
		return PhysicsUtil.onGround(kernel.getPhysicsSystem(), actor.getPhysicsObject());
	}

	private static Weapon weapon(Actor actor) {
		return ((ItemsEquippedComponent) actor.getComponents().getComponent(ItemsEquippedComponent.class)).getWeapon();
	}

	private static void press(int key) {
		// Events are handed to the game state manager directly with the kernel as their source, so
		// no window is involved.
		kernel.getGameStateManager().keyPressed(new KeyEvent(kernel, key));
	}

	private static void release(int key) {
		kernel.getGameStateManager().keyReleased(new KeyEvent(kernel, key));
	}

	/**
	 * No frame runs between press and release, so only actions triggered by the key events
	 * themselves show up; anything that needs the key held over frames does not.
	 */
	private static void tap(int key) {
		press(key);
		release(key);
	}

	private static void recordShots(Weapon weapon, List<Line> shots) {
		// The listener stays attached for the rest of the run and appends each shot's raycast to
		// shots.
		weapon.getFireComponent().getEventDispatcher().addEventListener(FireEvent.class, new FireListener() {
			@Override
			public void onFire(FireEvent e) {
				shots.add(e.getRaycast());
			}
		});
	}

	/**
	 * Each char is passed as an int key code, so "kill" sends k, i, l and l.
	 */
	private static void type(String text) {
		for (char c : text.toCharArray()) {
			tap(c);
		}
	}

	@Test
	public void test1StartLoadsWorldWithPlayerOnTheFloor() throws Exception {
		kernel.until(() -> inWorld() && player() != null && onGround(player()), 10);

		Actor oscar = player();
		assertSame(oscar, game().getWorld().getEntityManager().getEntity("oscar"));
		// The player starts with three items in the inventory.
		assertEquals(3, ((InventoryComponent) oscar.getComponents().getComponent(InventoryComponent.class)).getItems().size());
		assertEquals("machinegun", weapon(oscar).getName());
		// start.bsh's idle() has reached the renderable: the player is drawn
		kernel.frames(0.1f);
		assertEquals(IdleState.class, game().getWorld().getEntityControllerManager().getControllerFor(oscar)
				.getEntityRenderable().getCurrentState());
	}

	@Test
	public void test2KeysWalkJumpFireReloadAndSwitch() throws Exception {
		kernel.until(() -> inWorld() && player() != null && onGround(player()), 10);
		Actor oscar = player();
		PhysicsObject body = oscar.getPhysicsObject();

		// walk right, stop on release
		float x = body.getPosition().x;
		press(KeyEvent.MK_RIGHT);
		kernel.frames(0.3f);
		assertTrue(oscar.getFsm().inState(WalkingState.class));
		assertEquals(Direction.EAST, oscar.getDirection());
		// The player must move more than 20 units right within 0.3 s of walking.
		assertTrue(body.getPosition().x > x + 20);
		release(KeyEvent.MK_RIGHT);
		kernel.frames(0.1f);
		assertFalse(oscar.getFsm().inState(WalkingState.class));
		// A single tap of UP turns the player north without starting a walk.
		tap(KeyEvent.MK_UP);
		assertEquals(Direction.NORTH, oscar.getDirection());
		// with UP still held, releasing RIGHT stops the walk too
		press(KeyEvent.MK_UP);
		press(KeyEvent.MK_RIGHT);
		kernel.frames(0.1f);
		release(KeyEvent.MK_RIGHT);
		kernel.frames(0.1f);
		assertFalse(oscar.getFsm().inState(WalkingState.class));
		release(KeyEvent.MK_UP);

		// walk left into the wall, which stops the player
		press(KeyEvent.MK_LEFT);
		// 2.5 s of walking left is enough to reach the wall, which leaves the player at x = 32
		// within 0.5.
		kernel.frames(2.5f);
		release(KeyEvent.MK_LEFT);
		kernel.until(() -> onGround(oscar), 3);
		assertEquals(Direction.WEST, oscar.getDirection());
		assertEquals(32f, body.getPosition().x, 0.5f);

		// jump and land back on the floor
		float floor = body.getPosition().y;
		// An array lets the lambda keep the smallest y seen. The condition needs that peak more
		// than 20 above the floor followed by landing, so a jump that never left the ground does
		// not pass.
		float[] top = { floor };
		press(KeyEvent.MK_SPACE);
		release(KeyEvent.MK_SPACE);
		kernel.until(() -> {
			top[0] = Math.min(top[0], body.getPosition().y);
			return top[0] < floor - 20 && onGround(oscar);
		}, 3);
		assertEquals(floor, body.getPosition().y, 0.5f);

		// fire west: the machine gun fires while the key is held, along the facing
		Weapon machinegun = weapon(oscar);
		List<Line> shots = new ArrayList<>();
		recordShots(machinegun, shots);
		press(KeyEvent.MK_RCTRL);
		kernel.frames(0.3f);
		release(KeyEvent.MK_RCTRL);
		int clip = machinegun.getReloadComponent().getAmmoInClip();
		// The clip starts at 30, so fewer than 28 rounds left means at least three shots were
		// fired.
		assertTrue(clip < 28);
		assertEquals(30 - clip, shots.size());
		for (Line shot : shots) {
			// Every shot's b.x is near -1, matching the player facing west.
			assertEquals(-1f, shot.b.x, 0.05f);
		}

		// reload fills the clip from the bag, then the player is idle again
		tap('r');
		kernel.until(() -> !oscar.getFsm().inState(ReloadingState.class), 3);
		assertEquals(30, machinegun.getReloadComponent().getAmmoInClip());
		// The bag had 90 rounds and gives up what the clip used: a clip of 22 takes 8, leaving 82.
		assertEquals(90 - (30 - clip), machinegun.getReloadComponent().getAmmoBag());
		// firing afterwards does not reload by itself
		press(KeyEvent.MK_RCTRL);
		kernel.frames(0.1f);
		release(KeyEvent.MK_RCTRL);
		int bag = machinegun.getReloadComponent().getAmmoBag();
		kernel.frames(2f);
		// An unchanged bag after 2 s shows that no reload started by itself.
		assertEquals(bag, machinegun.getReloadComponent().getAmmoBag());

		// next weapon: the shotgun fires several bullets per round
		tap('e');
		Weapon shotgun = weapon(oscar);
		assertEquals("shotgun", shotgun.getName());
		shots.clear();
		recordShots(shotgun, shots);
		tap(KeyEvent.MK_RCTRL);
		kernel.frames(0.1f);
		assertEquals(5, shotgun.getReloadComponent().getAmmoInClip());
		// One tap of fire records five shots from the shotgun.
		assertEquals(5, shots.size());
		// previous weapon
		tap('q');
		assertSame(machinegun, weapon(oscar));
	}

	@Test
	public void test3ConsoleKillLeavesTheClientRunning() throws Exception {
		kernel.until(() -> inWorld() && player() != null, 10);
		Actor oscar = player();
		World world = game().getWorld();

		// Backquote opens the console, and tapping it again later closes it.
		tap(KeyEvent.MK_BACKQUOTE);
		assertTrue(kernel.getConsole().enabled());
		// the game stands still under the console and stays drawn, the player too
		kernel.frames(0.3f);
		Camera camera = kernel.getRenderManager().getCameraManager().getCameraList().iterator().next();
		DynamicRenderable drawn = ((RenderComponent) oscar.getComponents().getComponent(RenderComponent.class)).getRenderable();
		// Culling with the first camera still returns the player's renderable, so the player is
		// drawn while the console is open.
		assertTrue(world.getDynamicRenderableManager().getCullRenderStrategy().cull(camera, null).contains(drawn));
		// script output reaches the console as the text printed
		kernel.getConsole().exec(new String[] { "eval", "print(\"caf\u00e9\");" });
		assertTrue(kernel.getConsole().getOutput().contains("caf\u00e9"));
		type("kill");
		// Return runs the typed command, kill, which puts the player into DyingState.
		tap(KeyEvent.MK_RETURN);
		tap(KeyEvent.MK_BACKQUOTE);
		assertFalse(kernel.getConsole().enabled());
		assertTrue(oscar.getFsm().inState(DyingState.class));

		// The player must be both deleted and removed from the entity manager within 8 s.
		kernel.until(() -> oscar.isDeleted() && world.getEntityManager().getEntity("oscar") == null, 8);
		kernel.frames(0.5f);
		// Half a second after the death the client is still in the world.
		assertTrue(inWorld());
	}

	@Test
	public void test4MapLoadsTheWorldAgain() throws Exception {
		kernel.until(() -> inWorld() && player() != null, 10);
		Actor before = player();

		kernel.getConsole().exec(new String[] { "map", "./base/scripts/world.w" });
		// The world first goes away, then comes back with a different player standing on the
		// ground.
		kernel.until(() -> !inWorld(), 2);
		kernel.until(() -> inWorld() && player() != before && onGround(player()), 10);

		assertNotSame(before, player());
		assertSame(player(), game().getWorld().getEntityManager().getEntity("oscar"));
		assertFalse(player().isDeleted());
		// The old player has no controller in the new world, while the new player has one.
		assertNull(game().getWorld().getEntityControllerManager().getControllerFor(before));
		assertNotNull(game().getWorld().getEntityControllerManager().getControllerFor(player()));
	}

	@Test
	public void test5ImageDumpListsTheWorldsImages() throws Exception {
		kernel.until(() -> inWorld() && player() != null, 10);
		kernel.getConsole().exec(new String[] { "imageDump" });
		List<String> lines = new ArrayList<>(kernel.getConsole().getOutput());
		// Counts the lines after the last header and subtracts three, one of them the closing
		// Total line. For example, a header at index 10 in 20 lines gives 20 - 10 - 4 = 6, which
		// the last line must report.
		int total = lines.size() - lines.lastIndexOf("Images in memory: ") - 4;
		assertTrue(total > 0 && lines.contains("./base/gfx/tile.png"));
		assertEquals("Total: " + total, lines.get(lines.size() - 1));
	}
}
