/*
 * Builds Tile objects from tile definitions held in an EntDict, all naming the same sheet image,
 * and checks two things through the image cache. A tile with a transform must not mirror the sheet
 * cell the cache hands to other tiles. A sheet already loaded whole must still split into the two
 * columns a tile asks for.
 */
package org.solnotec.render.scene;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.solnotec.java2d.render.Java2dImageLoader;
import org.solnotec.render.image.ImageCache;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.vfs.compression.CompressedFileSystem;

/**
 * A tile definition (.dfn) with a transform, next to others that use the same sheet cell.
 */
public class TileTest {

	/**
	 * Builds the fields of a tile definition as the parser would, with numbers as Floats;
	 * transform is added only when it is not null.
	 */
	private static EntDict ground(Float transform) {
		EntDict data = new EntDict();
		data.put("image", "./base/gfx/tile.png");
		data.put("maxRow", 1f);
		data.put("maxCol", 1f);
		data.put("rowNumber", 1f);
		data.put("colNumber", 1f);
		data.put("alpha", 1f);
		data.put("msPerFrame", 0f);
		if (transform != null)
			data.put("transform", transform);
		return data;
	}

	private static ImageCache cache() throws Exception {
		CompressedFileSystem vfs = new CompressedFileSystem();
		vfs.init();
		return new ImageCache(vfs, new Java2dImageLoader(0));
	}

	@Test
	public void transformedTileLeavesTheSharedCellAlone() throws Exception {
		ImageCache cache = cache();

		new Tile(cache, ground(null), 32, 32);
		new Tile(cache, ground(2f), 32, 32);

		// The cell as the cache hands it to other tiles must stay unmirrored after the tile with
		// transform 2 was built.
		assertFalse(cache.getTileSheet("./base/gfx/tile.png", 1, 1).get(1, 1).isMirrored());
	}

	@Test
	public void aSheetWhoseFullImageWasLoadedFirstIsSplitAsTheTileAsks() throws Exception {
		ImageCache cache = cache();
		// as a model's sprite sheet is loaded whole
		cache.getFullImage("./base/gfx/tile.png");

		EntDict data = ground(null);
		data.put("maxCol", 2f);
		data.put("colNumber", 2f);
		// This test passes as long as the constructor throws nothing while asking for 1 row by 2
		// columns of a sheet the cache already holds whole.
		new Tile(cache, data, 32, 32);
	}
}
