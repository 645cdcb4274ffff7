/*
 * Loads an image file through the virtual file system. It picks a decoder from the file name,
 * decodes the stream, applies the default colour mask and passes the result to the subclass's
 * convert to build the engine Image. The file is closed in the finally block even when decoding
 * fails.
 */
package org.solnotec.render.image;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.render.image.decode.ImageDecoder;
import org.solnotec.shared.resource.ResourceLoader;
import org.solnotec.vfs.File;
import org.solnotec.vfs.VirtualFileSystem;

public abstract class ImageLoader extends ResourceLoader<Image, ResourceLoader.VoidParameters> {
	/**
	 * Set once in the constructor and only read back through getId.
	 */
	private int id;
	
	protected ImageLoader(int id) {
		this.id = id;
	}
	
	@Override
	protected Image onLoad(VirtualFileSystem vfs, String path, ResourceLoader.VoidParameters parameters) throws MyriadException, FileNotFoundException, IOException {
		BufferedImage result = null;
		File pFile = vfs.openFile(path);
		try {
			ImageDecoder decoder = ImageDecoderFactory.getDecoder(pFile.getName());
			BufferedImage image = decoder.decode(pFile.getAsStream());
			result = ImageUtil.applyMask(image, ImageUtil.DEFAULT_COLOR_MASK);
			image = null;
		} finally {
			if(pFile != null) {
				pFile.close();
			}
		}
		return this.convert(result);
	}
	
	public abstract Image convert(BufferedImage image) throws IOException;
	
	public int getId() {
		return this.id;
	}

}
