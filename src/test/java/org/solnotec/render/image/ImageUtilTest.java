package org.solnotec.render.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.solnotec.java2d.render.Java2dImageLoader;
import org.solnotec.vfs.compression.CompressedFileSystem;

/**
 * Sheets loaded as tiles and models load them: ImageLoader masks the decoded image, ImageCache
 * splits it and TileSheet hands out the cell of a 1-based row and column.
 */
public class ImageUtilTest {

	private static final int MAGENTA = 0xFFFF00FF;
	private static ImageCache cache;

	@BeforeClass
	public static void initCache() throws Exception {
		CompressedFileSystem vfs = new CompressedFileSystem();
		vfs.init();
		cache = new ImageCache(vfs, new Java2dImageLoader(0));
	}

	private static int cellColor(int row, int col) {
		return 0xFF000000 | (row * 100) << 16 | (col * 60) << 8 | 0x20;
	}

	@Test
	public void cellsOfTwoRowsByThreeColumnsInTileSheetOrder() throws Exception {
		// 3 columns of 8 pixels, 2 rows of 4; each cell filled with its own colour, a magenta
		// pixel in the cell of row 2, column 3
		BufferedImage sheet = new BufferedImage(24, 8, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 24; x++)
				sheet.setRGB(x, y, cellColor(y / 4 + 1, x / 8 + 1));
		sheet.setRGB(23, 7, MAGENTA);
		File file = new File("target/test-images/sheet.png");
		file.getParentFile().mkdirs();
		ImageIO.write(sheet, "png", file);

		TileSheet tiles = cache.getTileSheet("./target/test-images/sheet.png", 2, 3);

		for (int row = 1; row <= 2; row++) {
			for (int col = 1; col <= 3; col++) {
				BufferedImage cell = tiles.get(row, col).getImage();
				assertEquals(8, cell.getWidth());
				assertEquals(4, cell.getHeight());
				assertEquals("row " + row + " col " + col, cellColor(row, col), cell.getRGB(0, 0));
				int corner = cell.getRGB(7, 3);
				if (row == 2 && col == 3)
					assertEquals("mask colour is transparent", 0, corner >>> 24);
				else
					assertEquals(cellColor(row, col), corner);
			}
		}
	}

	@Test
	public void undecodableImageFailsToLoad() throws Exception {
		File file = new File("target/test-images/broken.png");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), "not a png");
		try {
			cache.get("./target/test-images/broken.png");
			fail();
		} catch (IOException expected) {
		}
	}
}
