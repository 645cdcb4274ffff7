/*
 * Gives a Camera2d its own body and a followed 32 by 32 player body, both from a
 * PhysicsSystemImpl. Each frame moves the player, updates the camera and then clamps it with
 * checkSceneBounds, in that order. The expected views show the viewport centred on the player's
 * centre and then pushed back inside the map.
 */
package org.solnotec.render.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.util.Rectangle;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.game.entity.Entity;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsObject.PhysicsInfo;
import org.solnotec.physics.impl.PhysicsSystemImpl;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

/**
 * The in-game loop: the camera is updated (following the player's body), then kept inside the
 * map with checkSceneBounds.
 */
public class Camera2dTest {

	private Camera2d camera;
	private PhysicsObject body;

	@Before
	public void cameraAndA32By32Player() throws Exception {
		PhysicsSystemImpl physics = new PhysicsSystemImpl();
		physics.init(new ClientKernel());
		camera = new Camera2d(new EntDict(), physics.create(new PhysicsInfo()));
		PhysicsInfo player = new PhysicsInfo();
		player.bound = new Rectangle(0, 0, 32, 32);
		body = physics.create(player);
		// An empty anonymous subclass is enough to give the camera an entity around the player's
		// body.
		camera.follow(new Entity(new EntDict(), body) {
		});
	}

	/**
	 * Update has to run before checkSceneBounds so the clamp acts on the freshly centred view.
	 */
	private void frame(float x, float y, int mapWidth, int mapHeight) {
		body.setPosition(new Vector2f(x, y));
		camera.update(new TimeStep(null, new TimeUnit(16L), new TimeUnit()));
		camera.checkSceneBounds(mapWidth, mapHeight);
	}

	private void assertView(int x, int y, int width, int height) {
		Rectangle view = camera.getWorldViewPort();
		assertEquals(new Rectangle(x, y, width, height), view);
		assertEquals(x, camera.getPosition().x, 0f);
		assertEquals(y, camera.getPosition().y, 0f);
	}

	@Test
	public void centresOnFollowedBodyInsideMapBounds() {
		frame(500, 400, 1200, 900);
		// The player's centre is (516, 416); minus half the 800 by 600 view (400, 300) this gives
		// 116, 116.
		assertView(116, 116, 800, 600);
		frame(1150, 850, 1200, 900);
		// Centred here the view would pass the 1200 by 900 map's edge, so it is clamped to 1200 -
		// 800 = 400 and 900 - 600 = 300.
		assertView(400, 300, 800, 600);
		frame(0, 0, 1200, 900);
		// Centring on (16, 16) gives negative coordinates, which are clamped to 0.
		assertView(0, 0, 800, 600);
	}

	@Test
	public void zoomedViewIsSmallerAndClampedBySize() {
		camera.zoom(2f);
		frame(500, 400, 1000, 700);
		// Zoom 2 halves the view to 400 by 300; the centre (516, 416) minus (200, 150) gives 316,
		// 266.
		assertView(316, 266, 400, 300);
		frame(980, 680, 1000, 700);
		// Clamped by the zoomed size: 1000 - 400 = 600 and 700 - 300 = 400.
		assertView(600, 400, 400, 300);
	}

	@Test
	public void mapSmallerThanViewShowsItsOrigin() {
		frame(100, 100, 320, 240);
		// A 320 by 240 map is smaller than the view, and the clamp leaves the view at the map's
		// origin.
		assertView(0, 0, 800, 600);
	}
}
