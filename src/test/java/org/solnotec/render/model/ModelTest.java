/*
 * Loads models with a ModelLoader built on the Oscar state factory and an image cache over a newly
 * initialised compressed file system. The tests then check which model image is current after
 * direction and state are set. One test uses the chicken model. The other writes a model whose
 * west images carry reset = 1 and checks the frame after the direction switches.
 */
package org.solnotec.render.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.solnotec.game.entity.Direction;
import org.solnotec.java2d.render.Java2dImageLoader;
import org.solnotec.render.image.ImageCache;
import org.solnotec.vfs.compression.CompressedFileSystem;

import oscar.entity.OscarEntityStateFactory;
import oscar.entity.states.IdleState;

/**
 * The player's model, ./base/models/chicken.mdl, as the map loader loads it, and one with an image
 * flagged to reset.
 */
public class ModelTest {

	/**
	 * Each call builds its own file system and image cache, so the two tests share no cached
	 * images.
	 */
	private static Model load(String path) throws Exception {
		CompressedFileSystem vfs = new CompressedFileSystem();
		vfs.init();
		return new ModelLoader(new OscarEntityStateFactory(), new ImageCache(vfs, new Java2dImageLoader(0))).load(vfs, path);
	}

	@Test
	public void directionGivenBeforeTheFirstStateIsShownWithIt() throws Exception {
		Model model = load("./base/models/chicken.mdl");

		// The direction is set before any state, the order this test covers.
		model.setCurrentDirection(Direction.EAST);
		model.setCurrentState(IdleState.class);

		assertSame(model.getModelStates().getState(IdleState.class).get(Direction.EAST), model.getCurrentModelImage());
	}

	@Test
	public void switchingToAnImageFlaggedToResetStartsItsAnimationOver() throws Exception {
		// Two frames on the same 32 by 32 cell, each with animationTime 100 and transform 1.
		String frames = "define : 1 { image = \"./base/gfx/player.png\"; imageLocation = 0,0,32,32; transform = 1; animationTime = 100; } "
				+ "define : 2 { image = \"./base/gfx/player.png\"; imageLocation = 0,0,32,32; transform = 1; animationTime = 100; }";
		Files.write(Paths.get("target/reset.mdl"), ("define : m { define : idle { define : east { " + frames
				+ " } define : west { reset = 1; " + frames + " } } }").getBytes());
		Model model = load("./target/reset.mdl");
		model.setCurrentDirection(Direction.EAST);
		model.setCurrentState(IdleState.class);
		// East is moved to frame 1 so that a reset on the next direction shows up as a change.
		model.getCurrentModelImage().getAnimatedImage().getAnimation().setCurrentFrame(1);

		model.setCurrentDirection(Direction.WEST);

		// The west images carry reset = 1, so the expected frame is 0 even though east was left at
		// frame 1.
		assertEquals(0, model.getCurrentModelImage().getAnimatedImage().getAnimation().getCurrentFrame());
	}
}
