package org.solnotec.render.model;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.solnotec.game.entity.Direction;
import org.solnotec.java2d.render.Java2dImageLoader;
import org.solnotec.render.image.ImageCache;
import org.solnotec.vfs.compression.CompressedFileSystem;

import oscar.entity.OscarEntityStateFactory;
import oscar.entity.states.IdleState;

/**
 * The player's model, ./base/models/chicken.mdl, as the map loader loads it.
 */
public class ModelTest {

	@Test
	public void directionGivenBeforeTheFirstStateIsShownWithIt() throws Exception {
		CompressedFileSystem vfs = new CompressedFileSystem();
		vfs.init();
		Model model = new ModelLoader(new OscarEntityStateFactory(), new ImageCache(vfs, new Java2dImageLoader(0)))
				.load(vfs, "./base/models/chicken.mdl");

		model.setCurrentDirection(Direction.EAST);
		model.setCurrentState(IdleState.class);

		assertSame(model.getModelStates().getState(IdleState.class).get(Direction.EAST), model.getCurrentModelImage());
	}
}
