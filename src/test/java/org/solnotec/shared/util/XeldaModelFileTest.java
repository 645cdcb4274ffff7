/*
 * Checks how XeldaModelFile converts Xelda model text into the engine's model blocks. convert
 * writes the given text to target/test-xelda/<name>.mdl and loads it with loadScriptToSingle. It
 * then writes the result with ScriptWriter as a block named after the model, parses that output
 * back and returns the block. The tests check how state names, directions, frame rectangles,
 * offsets and extra rectangles come out.
 */
package org.solnotec.shared.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.lwjgl.util.vector.Vector4f;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.script.ScriptParser;
import org.solnotec.shared.script.ScriptWriter;
import org.solnotec.vfs.local.LocalFile;
import org.solnotec.vfs.local.LocalFileSystem;

/**
 * XeldaModelFile.main's conversion: a Xelda model file read, written in the engine's model format
 * and read back by the ScriptParser as ModelLoader reads it.
 */
public class XeldaModelFileTest {

	private static EntDict convert(String name, String xelda) throws Exception {
		File input = new File("target/test-xelda/" + name + ".mdl");
		input.getParentFile().mkdirs();
		Files.writeString(input.toPath(), xelda);
		ScriptWriter writer = new ScriptWriter("target/test-xelda/" + name + ".out");
		// The block is written under name, which is the key the parse below looks up.
		writer.writeEntDict(new XeldaModelFile().loadScriptToSingle(new LocalFile(input.getPath())), name);
		writer.close();
		return new ScriptParser().parseScript(new LocalFileSystem(), "target/test-xelda/" + name + ".out").getData().get(name);
	}

	@Test
	public void oneLineModelBecomesAWalkingStateFacingEveryWay() throws Exception {
		// WALKING comes out as "walking", and DIR_ALL expands into four direction blocks.
		EntDict walking = convert("linkbody", "CModel { WALKING { DIR_ALL { TIME 0.1 { 0 0 16 16 } } } }\n").getData("walking");
		assertEquals(4, walking.getEntDicts().size());
		EntDict frame = walking.getData("west").getData("1");
		// The image path is built from the model's name, linkbody.
		assertEquals("./base/gfx/models/linkbody.bmp", frame.getStr("image"));
		assertEquals(0.1f, frame.getFloat("animationTime"), 1e-6f);
		assertEquals(new Vector4f(0, 0, 16, 16), frame.getVector4f("imageLocation"));
		assertEquals(1, frame.getInt("transform"));
		assertEquals(1, walking.getData("west").getInt("reset"));
	}

	@Test
	public void reversedCornersMirrorAndFlipAndOffsetsScaleAndPartsAreKept() throws Exception {
		// STROKE comes out as the "attack" state, and its first rectangle lists its corners in
		// reverse order on both axes.
		EntDict north = convert("sword", "CModel { STROKE { DIR_NORTH { TIME 0.2 { 32 16 16 0 4 8 2 2 } { 0 0 8 8 } } } }\n")
				.getData("attack").getData("north");
		EntDict frame = north.getData("1");
		// The corners 32,16 and 16,0 give x = min(32,16) = 16, y = min(16,0) = 0, width 16 and
		// height 16.
		assertEquals(new Vector4f(16, 0, 16, 16), frame.getVector4f("imageLocation"));
		assertEquals(4, frame.getInt("transform"));
		// The offsets 4 8 come out negated as -4,-8, and the scale 2 2 turns the 16 by 16
		// rectangle into 32 by 32.
		assertEquals(new Vector4f(-4, -8, 32, 32), frame.getVector4f("dimension"));
		// The second rectangle of the frame is kept as its sub-block "0".
		assertEquals(new Vector4f(0, 0, 8, 8), frame.getData("0").getVector4f("imageLocation"));
	}
}
