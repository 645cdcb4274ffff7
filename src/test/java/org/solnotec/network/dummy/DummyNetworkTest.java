/*
 * Runs a whole client from a config that sets net_netDriver to offline and checks that the kernel
 * picked DummyNetwork. It then attaches the game, sends a connect command and runs the game loop.
 * The overridden frame stops the loop once the "oscar" entity has existed for 500 ms, or when 20 s
 * have passed.
 */
package org.solnotec.network.dummy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.EntityManager;

import oscar.OscarsMassacre;

/**
 * `net_netDriver` other than JavaNetwork: the client runs on the dummy network, offline; its
 * world and player load and a connect attempt changes nothing.
 */
public class DummyNetworkTest {

	private EntityManager entities;
	/**
	 * Stays zero until a frame first finds "oscar", then marks where the 500 ms wait starts.
	 */
	private long playerSeenAt;

	@Test
	public void gameRunsOffline() throws Exception {
		Files.writeString(Path.of("target/test-offline.cfg"),
				"set net_netDriver offline; set v_renderer java2d; set e_lwjglTimer 0;");
		final long deadline = System.currentTimeMillis() + 20000;
		ClientKernel kernel = new ClientKernel() {
			@Override
			protected void frame() throws MyriadException {
				super.frame();
				// entities is read on every frame, so it has to be assigned before run() starts
				// the loop.
				if (playerSeenAt == 0 && entities.getEntity("oscar") != null)
					playerSeenAt = System.currentTimeMillis();
				if ((playerSeenAt > 0 && System.currentTimeMillis() > playerSeenAt + 500) || System.currentTimeMillis() > deadline)
					stopGameLoop();
			}
		};
		try {
			kernel.initialize("target/test-offline.cfg", OscarsMassacre.cvarRegistry);
			assertTrue(kernel.getNetwork() instanceof DummyNetwork);
			kernel.attachGame(new OscarsMassacre());
			entities = (EntityManager) kernel.getScriptEngine().getGlobalVariable("entityManager");
			kernel.getConsole().exec(new String[] { "connect", "127.0.0.1" });
			kernel.run();
			// A stop at the 20 s deadline leaves playerSeenAt at zero, so this assertion tells
			// that case apart from a stop after the player appeared.
			assertTrue("world and player loaded", playerSeenAt > 0);
			assertNotNull(entities.getEntity("oscar"));
		} finally {
			kernel.shutdown();
		}
	}
}
