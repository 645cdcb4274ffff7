package oscar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.Kernel;

/**
 * quit writes the config the client was started with, and the next start reads it back. The path
 * is written Windows style, as main's default ".\config.cfg" is.
 */
public class ConfigRoundTripTest {

	private static final String CONFIG = ".\\target\\test-roundtrip.cfg";

	@Test
	public void quitWritesTheConfigAndTheNextStartReadsItBack() throws Exception {
		File file = new File("target/test-roundtrip.cfg");
		file.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(file)) {
			w.write("set net_netDriver dummy;\n");
		}

		Kernel kernel = new ClientKernel();
		try {
			kernel.initialize(CONFIG, OscarsMassacre.cvarRegistry);
			kernel.attachGame(new OscarsMassacre());
			kernel.getConsole().exec(new String[] { "set", "g_playerName", "Tester" });
			kernel.getConsole().exec(new String[] { "set", "p_debug", "1" });
			kernel.getConsole().exec(new String[] { "bind", "1", "echo", "one" });
			kernel.getConsole().exec(new String[] { "bind", ",", "echo", "comma" });
			kernel.getConsole().exec(new String[] { "bind", "LCTRL", "+attack" });
			kernel.getConsole().exec(new String[] { "quit" });
			kernel.run();
		} finally {
			kernel.shutdown();
		}
		assertFalse(new File(CONFIG).exists());
		String saved = new String(Files.readAllBytes(file.toPath()));
		assertTrue(saved.contains("set g_playername Tester;"));
		assertTrue(saved.contains("bind 1 echo one;"));
		assertTrue(saved.contains("bind COMMA echo comma;"));

		// The next start, in its own JVM as a user runs it, stops itself and writes the config
		// again: what it read comes back out.
		try (FileWriter w = new FileWriter(file, true)) {
			w.write("quit;\n");
		}
		Process next = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.library.path=" + System.getProperty("java.library.path"),
				"-cp", System.getProperty("java.class.path"), OscarsMassacre.class.getName(), CONFIG)
				.redirectErrorStream(true).redirectOutput(new File("target/test-roundtrip.log")).start();
		if (!next.waitFor(60, TimeUnit.SECONDS)) {
			next.destroyForcibly();
		}
		assertEquals(0, next.exitValue());

		String again = new String(Files.readAllBytes(file.toPath()));
		assertFalse(again.contains("quit"));
		assertTrue(again.contains("set g_playername Tester;"));
		assertTrue(again.contains("set p_debug 1;"));
		assertTrue(again.contains("set +attack 306.0;"));
		assertTrue(again.contains("bind 1 echo one;"));
		assertTrue(again.contains("bind COMMA echo comma;"));
	}
}
