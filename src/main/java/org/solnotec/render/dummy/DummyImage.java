package org.solnotec.render.dummy;

import java.awt.image.BufferedImage;

import org.solnotec.render.image.Image;

/**
 * A dummy \c Image acting as a placeholder.
 *
 */
public class DummyImage extends Image {
	/**
	 * Protected constructor used by the loader.
	 *
	 * @param image
	 *            Not used
	 */
	protected DummyImage(BufferedImage image) {
		// The argument is ignored; each dummy image wraps its own 1x1 TYPE_INT_RGB buffer, so null
		// is accepted.
		super(new BufferedImage(1, 1, 1));
	}

	@Override
	public void flush() {
	}

	@Override
	protected Image onCreateSubImage(int srcX, int srcY, int width, int height) {
		// The requested region is ignored and a new 1x1 placeholder is returned.
		return new DummyImage(null);
	}

	@Override
	protected void destroy() {
	}
}
