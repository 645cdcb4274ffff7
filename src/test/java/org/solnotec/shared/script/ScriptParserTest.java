/*
 * Writes data files under target and parses them with ScriptParser through a compressed file
 * system initialised once. The tests check the map of blocks it returns: quoted strings with
 * spaces, negative and decimal numbers, comma-separated vectors of two to four parts, and nested
 * define blocks, including an empty one. They also check that an unquoted word value throws
 * MyriadException.
 */
package org.solnotec.shared.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.vfs.compression.CompressedFileSystem;

/**
 * Data files (.w, .pd, .ent, .def, .mdl) read as the kernel reads them, through the compressed
 * file system.
 */
public class ScriptParserTest {

	private static CompressedFileSystem vfs;

	@BeforeClass
	public static void initFileSystem() throws Exception {
		vfs = new CompressedFileSystem();
		vfs.init();
	}

	/**
	 * Returns the "./" path by which the file system is asked for the file just written.
	 */
	private static String write(String name, String text) throws Exception {
		File file = new File("target/test-script/" + name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return "./target/test-script/" + name;
	}

	@Test
	public void nestedDefineBlockWithStringsNumbersAndVectors() throws Exception {
		String path = write("weapon.def",
				"/* a weapon */\n"
				+ "Define : MachineGun {\n"
				+ "\tname = \"machine gun\";   // quoted, spaces kept\n"
				+ "\tdamage = -12.5;\n"
				+ "\tweaponImpact = 3, -4;\n"
				+ "\tcolor = 1,0.5,0;\n"
				+ "\timageLocation = 0,32,16,24;\n"
				+ "\tdefine : reloadComponent {\n"
				+ "\t\tclipSize = 30;\n"
				+ "\t\tdefine : empty { }\n"
				+ "\t}\n"
				+ "\tspray = 0.2;\n"
				+ "}\n"
				+ "define : second { model = \"./base/models/chicken.mdl\"; }\n");

		// getData maps each top-level block name to its EntDict; the two top-level blocks make
		// size 2.
		Map<String, EntDict> blocks = new ScriptParser().parseScript(vfs, path).getData();

		assertEquals(2, blocks.size());
		// "Define : MachineGun" is found as "machinegun", while value keys such as weaponImpact
		// are read back in their written case.
		EntDict gun = blocks.get("machinegun");
		assertEquals("machine gun", gun.getStr("name"));
		assertEquals(-12.5f, gun.getFloat("damage"), 0f);
		assertEquals(3f, gun.getVector2f("weaponImpact").x, 0f);
		assertEquals(-4f, gun.getVector2f("weaponImpact").y, 0f);
		assertEquals(0.5f, gun.getVector3f("color").y, 0f);
		// w is the fourth part of 0,32,16,24, that is 24.
		assertEquals(24f, gun.getVector4f("imageLocation").w, 0f);
		assertEquals(0.2f, gun.getFloat("spray"), 0f);
		EntDict reload = gun.getData("reloadComponent");
		assertEquals(30, reload.getInt("clipSize"));
		// The empty nested block still has an entry under its name.
		assertTrue(reload.getEntDicts().containsKey("empty"));
		// clipSize belongs to the nested block only, not to the outer one.
		assertFalse(gun.has("clipSize"));
		assertEquals("./base/models/chicken.mdl", blocks.get("second").getStr("model"));
	}

	@Test
	public void unquotedWordIsAnError() throws Exception {
		String path = write("bad.def", "define : bad { name = oscar; }\n");
		try {
			new ScriptParser().parseScript(vfs, path);
			// fail runs only if parsing returns; its AssertionError is not a MyriadException, so
			// the catch does not hide it.
			fail();
		} catch (MyriadException expected) {
		}
	}
}
