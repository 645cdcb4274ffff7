package org.solnotec.testbed;

import org.solnotec.core.ClientKernel;
import org.solnotec.core.Kernel;

/**
 * Describes the main entry point.
 *
 */
public class TestEngine {
	public static void main(final String[] args) throws Exception {
		// Create kernel
		Kernel kernel = new ClientKernel();
		// shutdown runs in finally, so the kernel is released even when initialize, attachGame or
		// run throws.
		try {
			// Initialize kernel, connecting to config.cfg for configuration
			// information about the kernel.
			kernel.initialize("config.cfg");

			// Attach the game.
			kernel.attachGame(new TestGame());



			// And run it!
			kernel.run();
		} finally {
			// Shutdown finally.
			kernel.shutdown();
		}
	}
}
