package org.solnotec.script.pnuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.solnotec.core.ClientKernel;
import org.solnotec.script.ScriptEngine;

/**
 * `s_scriptEngine pnuts`: the kernel's script engine is the Pnuts one, holding the kernel's globals;
 * it loads a script file, evaluates code (also from the console), sets and reads globals and calls script functions.
 */
public class PnutsScriptEngineTest {

	@Test
	public void loadsEvaluatesSetsReadsAndCalls() throws Exception {
		Files.writeString(Path.of("target/test-pnuts.cfg"),
				"set s_scriptEngine pnuts; set v_renderer java2d; set e_lwjglTimer 0; set net_netDriver dummy;");
		Files.writeString(Path.of("target/test-pnuts.bsh"), "int twice(int v) { return 2 * v; }\nloaded = \"yes\";\n");
		ClientKernel kernel = new ClientKernel();
		try {
			kernel.initialize("target/test-pnuts.cfg");
			ScriptEngine engine = kernel.getScriptEngine();
			assertTrue(engine instanceof PnutsScriptEngine);
			assertSame(kernel.getConsole(), engine.getGlobalVariable("console"));
			// the console's runscript and eval commands
			kernel.getConsole().exec(new String[] { "runscript", "./target/test-pnuts.bsh" });
			assertEquals("yes", engine.getGlobalVariable("loaded"));
			engine.setGlobalVariable("base", 40);
			kernel.getConsole().exec("eval answer = base + 2; print(answer);".split(" "));
			assertEquals(42, engine.getGlobalVariable("answer"));
			assertTrue(kernel.getConsole().getOutput().contains("42"));
			assertEquals(42, engine.callFunction("twice", 21));
		} finally {
			kernel.shutdown();
		}
	}
}
