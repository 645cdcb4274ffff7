package org.solnotec.render.image;

import java.util.Hashtable;
import java.util.Map;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.render.image.decode.ImageDecoder;
import org.solnotec.render.image.decode.bmp.BMPDecoder;
import org.solnotec.render.image.decode.gif.GIFDecoder;
import org.solnotec.render.image.decode.ico.ICODecoder;
import org.solnotec.render.image.decode.jpeg.JPEGDecoder;
import org.solnotec.render.image.decode.png.PNGDecoder;
import org.solnotec.render.image.decode.tga.TGADecoder;
import org.solnotec.shared.StringUtil;

public class ImageDecoderFactory {

	/**
	 * A Hashtable, so null keys and null values are rejected.
	 */
	private static Map<String, Class<?>> imageDecoderRegistry;

	static {
		imageDecoderRegistry = new Hashtable<String, Class<?>>();
		// default image decoders
		register("BMP", BMPDecoder.class);
		register("PNG", PNGDecoder.class);
		register("GIF", GIFDecoder.class);
		register("JPEG", JPEGDecoder.class);
		register("JPG", JPEGDecoder.class);
		register("TGA", TGADecoder.class);
		register("ICO", ICODecoder.class);
	}

	/**
	 * Registers an image decoder to the factory if it is not already registered.
	 * @param fileExtension The file extension (must be uppercase!)
	 * @param imageDecoderClass The class of the ImageDecoder.
	 * @throws IllegalArgumentException thrown if an already registered file extension is trying to be registered.
	 */
	public static void register(String fileExtension, Class<?> imageDecoderClass) {
		if(hasImageDecoder(fileExtension)) {
			throw new IllegalArgumentException("The file extension is already registered: "+fileExtension);
		}
		// getDecoder looks up the upper-cased extension, so only upper-case keys are found.
		imageDecoderRegistry.put(fileExtension, imageDecoderClass);
	}
	
	public static void unregister(String fileExtension) {
		imageDecoderRegistry.remove(fileExtension);
	}

	public static boolean hasImageDecoder(String fileExtension) {
		return imageDecoderRegistry.containsKey(fileExtension);
	}

	/**
	 * Returns a new decoder instance on every call.
	 */
	public static ImageDecoder getDecoder(String fileName) throws MyriadException {
		String ext = fileName;
		ext = ext.toUpperCase();
		// The upper-cased extension is the registry key.
		ext = StringUtil.copyLastToEnd(ext, ".");
		if (!hasImageDecoder(ext)) {
			throw new MyriadException(ext + " is not a registered ImageDecoder!");
		}
		ImageDecoder decoder = null;
		try {
			// The class needs a public no-argument constructor; any failure, including a class
			// that is not an ImageDecoder, is rethrown as a MyriadException.
			decoder = (ImageDecoder) imageDecoderRegistry.get(ext).newInstance();
		} catch (Exception e) {
			// Re-throw as a MyriadException
			throw new MyriadException(e);
		}
		return decoder;
	}
	
}
