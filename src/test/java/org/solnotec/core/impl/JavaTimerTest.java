package org.solnotec.core.impl;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.solnotec.core.ClientKernel;

/**
 * `e_lwjglTimer 0`: the kernel keeps time with the Java timer, in the milliseconds its frame
 * step (1/60 s = 16) is counted in.
 */
public class JavaTimerTest {

	@Test
	public void kernelTimeAdvancesInMilliseconds() throws Exception {
		Files.writeString(Path.of("target/test-javatimer.cfg"),
				"set e_lwjglTimer 0; set v_renderer java2d; set net_netDriver dummy;");
		ClientKernel kernel = new ClientKernel();
		try {
			kernel.initialize("target/test-javatimer.cfg");
			assertTrue(kernel.getTimer() instanceof JavaTimer);
			long before = kernel.getTime().getTime();
			Thread.sleep(100);
			long elapsed = kernel.getTime().getTime() - before;
			assertTrue(elapsed + " ms", elapsed >= 90 && elapsed < 1000);
		} finally {
			kernel.shutdown();
		}
	}
}
