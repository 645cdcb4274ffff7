/*
 * Supplies the image loader's conversion step, wrapping each decoded BufferedImage in an
 * LWJGLImage bound to the given renderer, which later frees its texture.
 */
package org.solnotec.lwjgl.render;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.solnotec.render.image.Image;
import org.solnotec.render.image.ImageLoader;

public class LWJGLImageLoader
  extends ImageLoader {
	
	private LWJGLRenderer renderer;
	
	public LWJGLImageLoader (LWJGLRenderer renderer, int id) {
		super(id);
		this.renderer = renderer;
	}
	
	@Override
	public Image convert(BufferedImage image)
		throws IOException {
		return new LWJGLImage (image, renderer);
	}
}
