/*
 * Loads a bitmap font from a TrueType file through FontManager and a Java2D image loader, then
 * draws the printable ASCII range through a Renderer proxy that records each image passed to
 * drawImage. The file system and font manager are statics created once for both tests. The first
 * test checks for one distinct glyph of equal height per character, the font size, no opaque white
 * pixel in the space glyph and more than 20 in the 'W' glyph. The second checks that loading a
 * file of plain text throws MyriadException.
 */
package org.solnotec.render.font.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.java2d.render.Java2dImageLoader;
import org.solnotec.render.Renderer;
import org.solnotec.render.font.Font;
import org.solnotec.render.font.FontManager;
import org.solnotec.render.image.Image;
import org.solnotec.vfs.compression.CompressedFileSystem;

/**
 * The renderer's default font as AbstractRenderer loads it (cour.ttf, style 1, size 18) through
 * its FontManager and image loader.
 */
public class BitmapFontLoaderTest {

	/**
	 * The 95 printable ASCII characters, space to tilde, in code order, so index 0 is the space
	 * and the glyph of a character sits at its index in this string.
	 */
	private static final String ASCII = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";

	private static CompressedFileSystem vfs;
	private static FontManager fonts;

	@BeforeClass
	public static void initFileSystem() throws Exception {
		vfs = new CompressedFileSystem();
		vfs.init();
		fonts = new FontManager(new Java2dImageLoader(0));
	}

	@Test
	public void oneWhiteGlyphPerPrintableCharacter() throws Exception {
		// Style 1 and size 18, under the pool name "default" that the next line reads back.
		fonts.load(vfs, FontManager.FontType.BITMAP, "default", "./base/gfx/fonts/cour.ttf", 1, 18);
		Font font = fonts.getResourcePool().get("default");

		final List<Image> drawn = new ArrayList<Image>();
		// A dynamic proxy answers every Renderer method: drawImage calls add their first argument
		// to drawn, and all other calls do nothing.
		Renderer renderer = (Renderer) Proxy.newProxyInstance(Renderer.class.getClassLoader(), new Class<?>[] { Renderer.class },
				(proxy, method, args) -> {
					if (method.getName().equals("drawImage"))
						drawn.add((Image) args[0]);
					return null;
				});
		fonts.drawString(renderer, font, 0, 0, ASCII);

		assertEquals(ASCII.length(), drawn.size());
		// A HashSet keeps equal images once, so any glyph image repeated for two characters would
		// bring this count below 95.
		assertEquals("a distinct glyph each", ASCII.length(), new HashSet<Image>(drawn).size());
		int height = drawn.get(0).getImageHeight();
		for (Image glyph : drawn)
			assertEquals(height, glyph.getImageHeight());
		assertEquals(18, font.getSize(), 0f);
		// Index 0 is the space, which must have no opaque white pixel, while the 'W' glyph must
		// have more than 20.
		assertEquals(0, opaqueWhitePixels(drawn.get(0)));
		assertTrue(opaqueWhitePixels(drawn.get(ASCII.indexOf('W'))) > 20);
	}

	/**
	 * Counts only pixels whose ARGB is exactly 0xFFFFFFFF, that is fully opaque white; partly
	 * transparent or grey edge pixels are not counted.
	 */
	private static int opaqueWhitePixels(Image glyph) {
		BufferedImage image = glyph.getImage();
		int count = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (image.getRGB(x, y) == 0xFFFFFFFF)
					count++;
		return count;
	}

	/** ui_font: a failure aborts start-up with the engine's own exception. */
	@Test
	public void fileThatIsNoFontFails() throws Exception {
		// The file goes under target on disk and is loaded through the file system by the matching
		// "./" path.
		File file = new File("target/test-fonts/broken.ttf");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), "not a font");
		try {
			fonts.load(vfs, FontManager.FontType.BITMAP, "broken", "./target/test-fonts/broken.ttf", 1, 48);
			// fail runs only if load returns normally; its AssertionError is not a
			// MyriadException, so the catch does not swallow it.
			fail();
		} catch (MyriadException expected) {
		}
	}
}
