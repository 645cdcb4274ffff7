/*
 * Wraps a BufferedImage as an OpenGL texture whose sides are padded up to powers of two. The
 * public constructor converts the pixels to a direct byte buffer at once, but the GL texture is
 * created only on the first getTextureId call, so that call needs a current GL context. Images are
 * cached by their BufferedImage: a second wrapper of the same object, and every sub-image, copies
 * the first one's texture id buffer and records it as parent, so the texture is generated and
 * released once. The width and height ratios give the used fraction of the padded texture.
 */
package org.solnotec.lwjgl.render;

import java.awt.Graphics;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Hashtable;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.solnotec.render.image.Image;
import org.solnotec.render.image.ImageUtil;

public class LWJGLImage extends Image {
	/**
	 * RGBA with 8 bits per channel and no premultiplication, laid out as interleaved bytes to
	 * match the GL_RGBA upload.
	 */
	private static ColorModel glAlphaColorModel = new ComponentColorModel (
			ColorSpace.getInstance (ColorSpace.CS_sRGB), new int [] { 8, 8, 8, 8 },
			true, false, ComponentColorModel.TRANSLUCENT, DataBuffer.TYPE_BYTE);

	/**
	 * Three 8-bit channels with no alpha, matching the 3-byte raster used for GL_RGB uploads.
	 */
	private static ColorModel glColorModel = new ComponentColorModel (
			ColorSpace.getInstance (ColorSpace.CS_sRGB), new int [] { 8, 8, 8, 0 },
			false, false, ComponentColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
	
	// The OpenGL texture id.
	private IntBuffer textureIDBuffer;
	
	// Image dimension. 
	private int width, height;
	
	// Texture dimension: power of 2.
	private int texWidth, texHeight;
	
	// Location on the actual texture.
	private float texX, texY;
	
	// This is needed because we can't use the actual size, since
	// they are not power of two.
	private float widthRatio, heightRatio; 
	
	private TextureBuffer textureBuffer;
	private boolean textureInitialized;

	// Images already converted are shared instead of being converted again.
	private static Map<BufferedImage, LWJGLImage> cache = new Hashtable<BufferedImage, LWJGLImage>();

	/**
	 * Non-null when this image shares another image's texture, as a cached duplicate or a
	 * sub-image; getTextureId and destroy then defer to it.
	 */
	private LWJGLImage parent;
	
	private LWJGLRenderer renderer;
	private boolean isDestroyed;

	private static boolean inCache (BufferedImage image) {
		return cache.containsKey(image);
	}

	private static LWJGLImage getFromCache(BufferedImage image) {
		return cache.get(image);
	}

	private static void cache (BufferedImage image, LWJGLImage l) {
		cache.put(image, l);
	}

	public LWJGLImage(BufferedImage image, LWJGLRenderer renderer) {
		super (image);

		this.renderer = renderer;
		this.textureInitialized = false;
		this.isDestroyed = false;

		if (inCache (image)) {
			LWJGLImage cached = getFromCache (image);
			copy (cached);
			this.parent = cached;
		} else {
			textureIDBuffer = BufferUtils.createIntBuffer(1);
			textureBuffer = prepareByteBuffer(image);
			
			this.parent = null;
			// getImage() is used as the key rather than image, because convertImageData replaces
			// the wrapped image with its padded copy when a side is not a power of two.
			cache (getImage (), this);
		}
	}

	private LWJGLImage(LWJGLImage lwjglImage, BufferedImage image, int x, int y, int width, int height) {
		super(image);

		// copy brings over the parent's texture id buffer and texture size; the offsets and ratios
		// are then overwritten for the region.
		copy(lwjglImage);

		// The coordinates are relative to the parent's power-of-two texture size. The ratios are
		// end coordinates. Texture 128 wide, x=32, width=32 gives texX 0.25 and widthRatio 0.5.
		this.texX = (float) x / lwjglImage.getTextureWidth();
		this.texY = (float) y / lwjglImage.getTextureHeight();
		widthRatio = (float) (x + width) / lwjglImage.getTextureWidth();
		heightRatio = (float) (y + height) / lwjglImage.getTextureHeight();

		setImageWidth(width);
		setImageHeight(height);

		this.parent = lwjglImage;
	}

	/**
	 * The texture id buffer is shared, not duplicated, and the pixel buffer is not copied, so a
	 * copy never generates a texture of its own.
	 */
	private void copy(LWJGLImage image) {
		this.setPath(image.getPath());

		this.textureIDBuffer = image.textureIDBuffer;
		this.width = image.width;
		this.height = image.height;
		this.texWidth = image.texWidth;
		this.texHeight = image.texHeight;
		this.texX = image.texX;
		this.texY = image.texY;
		this.widthRatio = image.widthRatio;
		this.heightRatio = image.heightRatio;
		this.setImageWidth(image.getImageWidth());
		this.setImageHeight(image.getImageHeight());
	}

	private TextureBuffer prepareByteBuffer(BufferedImage image) {
		// texWidth and texHeight are still 0 for a new image here, so the ratio helpers skip;
		// convertImageData computes the ratios once it sets the texture size.
		setWidth(image.getWidth());
		setHeight(image.getHeight());

		TextureBuffer textureBuffer = convertImageData(image);

		return textureBuffer;
	}

	private void generate(TextureBuffer textureBuffer, int textureID) {
		generate(textureBuffer, textureID, GL11.GL_TEXTURE_2D, GL11.GL_RGBA, GL11.GL_LINEAR, GL11.GL_LINEAR);
	}

	/**
	 * Binds the texture, sets filters only for 2D targets and uploads level 0. The source format
	 * follows the alpha flag, so it matches the 4- or 3-byte raster built by convertImageData.
	 */
	private void generate(TextureBuffer textureBuffer, int textureID, int target, int dstPixelFormat, int minFilter, int magFilter) {
		BufferedImage image =  getImage();
		System.out.println ("Creating image for: " + getPath ());
		GL11.glBindTexture (target, textureID);

		int srcPixelFormat = image.getColorModel ().hasAlpha () ? GL11.GL_RGBA : GL11.GL_RGB;

		if (target == GL11.GL_TEXTURE_2D) {
			GL11.glTexParameteri (target, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
			GL11.glTexParameteri (target, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
		}

		if (textureBuffer.imageBufferByte != null) {
			// After padding, getImage() is already a power of two wide and high, so get2Fold
			// returns its size unchanged and the upload size equals texWidth by texHeight.
			GL11.glTexImage2D (target, 0, dstPixelFormat, get2Fold(image.getWidth()), 
					get2Fold(image.getHeight()), 0, srcPixelFormat, GL11.GL_UNSIGNED_BYTE, 
					textureBuffer.imageBufferByte);
		} else {
			GL11.glTexImage2D (target, 0, dstPixelFormat, get2Fold(image.getWidth()), 
					get2Fold(image.getHeight()), 0, srcPixelFormat, GL11.GL_UNSIGNED_BYTE, 
					textureBuffer.imageBufferInt);
		}

		textureBuffer.clear();
	}

	/**
	 * Smallest power of two not below fold, with 2 as the minimum: 100 gives 128, 128 gives 128,
	 * and 1 gives 2.
	 */
	private int get2Fold(int fold) {
		int ret = 2;
		while (ret < fold) {
			ret *= 2;
		}
		return ret;
	}

	private TextureBuffer convertImageData(BufferedImage bufferedImage) {
		BufferedImage texImage = bufferedImage;
		int texWidth = 2;
		int texHeight = 2;

		// find the closest power of 2 for the width and height
		// of the produced texture
		while (texWidth < bufferedImage.getWidth()) {
			// Doubling from 2: a width of 100 passes 4, 8, 16, 32 and 64 and stops at 128.
			texWidth *= 2;
		}
		while (texHeight < bufferedImage.getHeight()) {
			texHeight *= 2;
		}

		setTextureHeight(texHeight);
		setTextureWidth(texWidth);

		// Bytes per pixel follow alpha, 4 for RGBA and otherwise 3 for RGB, matching
		// srcPixelFormat in generate.
		if (bufferedImage.getColorModel().hasAlpha()) {
			WritableRaster raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, texWidth, texHeight, 4, null);
			texImage = new BufferedImage(glAlphaColorModel, raster, false, new Hashtable ());
		} else {
			WritableRaster raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, texWidth, texHeight, 3, null);
			texImage = new BufferedImage(glColorModel, raster, false, new Hashtable ());
		}

		Graphics g = texImage.getGraphics();

		// Drawing at the origin leaves the padding on the right and bottom, which stays zero
		// because a new raster's byte array starts zeroed.
		g.drawImage(bufferedImage, 0, 0, null);
		g.dispose();
		texImage.flush ();
		
		// Only padded images replace the wrapped image, so later getImage calls, the cache key and
		// sub-image cutting all see the padded pixels.
		if (texWidth != bufferedImage.getWidth() || texHeight != bufferedImage.getHeight()) {
			setImage (texImage);
		}

		TextureBuffer result = new TextureBuffer();

		byte[] data = ((DataBufferByte) texImage.getRaster().getDataBuffer()).getData();
		// The buffer is direct so GL can read it; rewind puts the position back to 0 so the upload
		// starts at the first byte.
		ByteBuffer imageBuffer = ByteBuffer.allocateDirect(data.length);
		imageBuffer.order(ByteOrder.nativeOrder());
		imageBuffer.put(data);
		imageBuffer.rewind();

		result.imageBufferByte = imageBuffer;
		texImage.flush ();
		texImage = null;
		return result;
	}

	@Override
	protected Image onCreateSubImage(int x, int y, int width, int height) {
		// The coordinates are in this image's pixel space; the new image records this one as
		// parent and uses its texture.
		BufferedImage img = ImageUtil.cutOutImage(getImage(), x, y, width, height);
		return new LWJGLImage (this, img, x, y, width, height);
	}

	@Override
	public void flush() {}

	/**
	 * The flag is set before generation, so a failed generation is not retried on a later call.
	 */
	public int getTextureId() {
		if (!textureInitialized) {
			textureInitialized = true;

			if (parent != null) {
				// The parent holds the same IntBuffer object, so once it has generated, the id
				// read below is valid here too.
				parent.getTextureId();
			} else {
				GL11.glGenTextures(textureIDBuffer);
				generate(textureBuffer, textureIDBuffer.get (0));
				textureBuffer.clear();
			}
		}

		return textureIDBuffer.get(0);
	}

	private class TextureBuffer {
		IntBuffer imageBufferInt;
		ByteBuffer imageBufferByte;

		void clear() {
			if (imageBufferByte != null) {
				imageBufferByte.clear();
			} else if (imageBufferInt != null) {
				imageBufferInt.clear();
			}

			imageBufferByte = null;
			imageBufferInt = null;
		}
	}

	public void setHeight(int height) {
		this.height = height;
		setHeight();
	}

	public void setWidth(int width) {
		this.width = width;
		setWidth();
	}

	public void setTextureHeight(int texHeight) {
		this.texHeight = texHeight;
		setHeight();
	}

	public void setTextureWidth(int texWidth) {
		this.texWidth = texWidth;
		setWidth();
	}
	
	public int getTextureWidth() {
		return texWidth;
	}
	
	public int getTextureHeight() {
		return texHeight;
	}
	
	/**
	 * Returns the end texture coordinate as a fraction of the padded height, not a pixel count.
	 */
	public float getHeight() {
		return heightRatio;
	}

	public float getWidth() {
		return widthRatio;
	}

	/**
	 * Until a texture size is known, the ratio keeps its previous value instead of becoming
	 * infinite.
	 */
	private void setHeight() {
		if (texHeight != 0) {
			heightRatio = ((float) getImageHeight()) / texHeight;
		}
	}

	private void setWidth() {
		if (texWidth != 0) {
			widthRatio = ((float) getImageWidth()) / texWidth;
		}
	}

	@Override
	protected void destroy () {
		// Runs only once. The texture id buffer is shared with cached copies and sub-images, so
		// only the image that generated it releases it.
		if (!isDestroyed) {
			isDestroyed = true;
			
			// Removes the entry keyed by the current image, so a later constructor with that
			// object converts it anew.
			System.out.println ("Deleting: " + (cache.remove (getImage ()) != null)  + " size: " + cache.size ());
			
			getImage ().flush ();
			
			if (renderer != null && parent == null)
				renderer.destroyBuffers (textureIDBuffer);
		}
	}
	
	public void setTexY(float texY) {
		this.texY = texY;
	}
	
	public float getTexY() {
		return texY;
	}
	
	public void setTexX(float texX) {
		this.texX = texX;
	}
	
	public float getTexX() {
		return texX;
	}
}
