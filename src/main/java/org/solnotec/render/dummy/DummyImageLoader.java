/*
 * Loads no files: every load request, whatever its file system, path or parameters, ends in a
 * DummyImage that ignores the image it is given.
 */
package org.solnotec.render.dummy;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.solnotec.render.image.Image;
import org.solnotec.render.image.ImageLoader;
import org.solnotec.shared.resource.ResourceLoader;
import org.solnotec.vfs.VirtualFileSystem;

/**
 * The loader loading dummy images - hence: not loading anything.
 *
 */
public class DummyImageLoader extends ImageLoader {
	public DummyImageLoader(int id) {
		super(id);
	}

	@Override
	protected Image onLoad(VirtualFileSystem vfs, String path, ResourceLoader.VoidParameters parameters)
			throws IOException {
		// Passes null because DummyImage discards its argument anyway.
		return convert(null);
	}

	@Override
	public Image convert(BufferedImage image) throws IOException {
		return new DummyImage(image);
	}
}
