/*
 * Checks that a script parsed by ScriptParser, written out by ScriptWriter and parsed again yields
 * the same data. roundTrip runs that parse, write and parse cycle into
 * target/test-roundtrip/clone.vd and compares the two maps through canonical, a sorted text form
 * of every block. Each test then reads particular values from the reparsed copy. One test uses a
 * model file under ./base, and the other uses a script written to disk first that mixes strings,
 * lists, vectors and nested empty blocks.
 */
package org.solnotec.shared.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.vfs.local.LocalFileSystem;

/**
 * ScriptParser.main's round trip: a script parsed, written out by ScriptWriter and parsed back
 * gives the same blocks, keys and values.
 */
public class ScriptRoundTripTest {

	/**
	 * Builds a text that does not depend on map order. Blocks and their properties are copied into
	 * TreeMaps so keys come out sorted, each property becomes key=value; and nested dicts recurse
	 * inside the braces, so block "other" with y = 3 gives other{y=3;} with the value as
	 * getValueAsString renders it.
	 */
	private static String canonical(Map<String, EntDict> blocks) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, EntDict> block : new TreeMap<String, EntDict>(blocks).entrySet()) {
			EntDict dict = block.getValue();
			text.append(block.getKey()).append('{');
			for (Map.Entry<String, EntDict.DictEntry> entry : new TreeMap<String, EntDict.DictEntry>(dict.getProperties()).entrySet())
				text.append(entry.getKey()).append('=').append(entry.getValue().getValueAsString()).append(';');
			text.append(canonical(dict.getEntDicts())).append('}');
		}
		return text.toString();
	}

	private static Map<String, EntDict> roundTrip(String path) throws Exception {
		Map<String, EntDict> data = new ScriptParser().parseScript(new LocalFileSystem(), path).getData();
		// The output folder may not exist yet, so it is created before the writer opens its file.
		new File("target/test-roundtrip").mkdirs();
		ScriptWriter writer = new ScriptWriter("target/test-roundtrip/clone.vd");
		writer.writeScript(data);
		// The writer is closed before the second parse reads the same path.
		writer.close();
		Map<String, EntDict> clone = new ScriptParser().parseScript(new LocalFileSystem(), "target/test-roundtrip/clone.vd").getData();
		// Comparing the canonical texts fails on a difference in any block, key or value at any
		// depth.
		assertEquals(canonical(data), canonical(clone));
		return clone;
	}

	@Test
	public void chickenModelParsesBackToTheSameData() throws Exception {
		// Each getData descends one block level: chicken, then idle, then unknown, then frame 1.
		EntDict frame = roundTrip("./base/models/chicken.mdl").get("chicken").getData("idle").getData("unknown").getData("1");
		assertEquals("./base/gfx/player.png", frame.getStr("image"));
		assertEquals(32f, frame.getVector4f("imageLocation").z, 0f);
	}

	@Test
	public void stringsListsVectorsAndEmptyBlocksSurvive() throws Exception {
		File script = new File("target/test-roundtrip/kinds.vd");
		script.getParentFile().mkdirs();
		// The script covers a quoted string with a space, an empty string, a negative float, two-
		// and three-part vectors, a five-item list, empty nested blocks and a second top-level
		// block.
		Files.writeString(script.toPath(), "define : kinds { name = \"a b\"; empty = \"\"; f = -2.5; v2 = 1,2; v3 = 1,2,3;"
				+ " list = a,b,c,d,e; define : inner { define : deeper { } } }\ndefine : other { y = 3; }\n");
		Map<String, EntDict> clone = roundTrip(script.getPath());
		assertEquals("a b", clone.get("kinds").getStr("name"));
		assertEquals(5, clone.get("kinds").getArray("list").size());
		assertTrue(clone.get("kinds").getData("inner").has("deeper"));
	}
}
