package org.solnotec.lwjgl.render;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;
import org.solnotec.render.image.ImageUtil;

/**
 * Where a cell cut from a sheet samples its texture. The texture is padded to powers of two, so a
 * 48x16 sheet lies in a 64x16 texture.
 */
public class LWJGLImageTest {

	@Test
	public void cellOfASheetOfOtherThanPowerOfTwoSize() {
		LWJGLImage sheet = new LWJGLImage(new BufferedImage(48, 16, BufferedImage.TYPE_INT_ARGB), null);
		LWJGLImage cell = (LWJGLImage) ImageUtil.splitImage(sheet, 1, 3)[1];

		assertEquals(16f / 64f, cell.getTexX(), 1e-6f);
		assertEquals(32f / 64f, cell.getWidth(), 1e-6f);
		assertEquals(0f, cell.getTexY(), 1e-6f);
		assertEquals(1f, cell.getHeight(), 1e-6f);
	}
}
