package org.solnotec.render.image;

import java.awt.image.BufferedImage;

import org.solnotec.shared.resource.Resource;

/**
 * Represents a generic image object.
 * 
 */
public abstract class Image extends Resource {
	
	/**
	 * getTransform returns these ordinals 0-3 in this order, while setTransform takes 1-4 with
	 * mirrored at 2 and flipped at 3, so the values do not round-trip.
	 */
	public static enum Transform {
		NORMAL,
		FLIPPED,
		MIRRORED,
		FLIPPED_MIRRORED
	}
	
	private BufferedImage image;
	private int imageWidth;
	private int imageHeight;

	private boolean flipped;
	private boolean mirrored;
	private boolean repeat;
	
	private Image parent;
	
	private int pixelX;
	private int pixelY;
	
	/**
	 * Creates a new image based on a BufferedImage.
	 * @param image The image.
	 */
	protected Image(BufferedImage image) {
		// Width and height are copied once here, so a later setImage does not change the reported
		// size.
		if(image == null) {
			throw new IllegalArgumentException("Image can not be null!");
		}
		this.image = image;
		this.flipped = false;
		this.mirrored = false;
		this.repeat = false;
		this.imageWidth = image.getWidth();
		this.imageHeight = image.getHeight();
		this.parent = null;
	}
	
	/**
	 * Frees the resources that are associated with this Image.
	 */
	void free() {
		this.destroy();
	}
	
	/**
	 * Creates a sub image from this Image.
	 * @param srcX The upper-left corner x location.
	 * @param srcY The upper-left corner y location.
	 * @param width The width of the sub image.
	 * @param height The height of the sub image.
	 * @return A new Image (dimensions of width x height will be returned).
	 */
	public Image createSubImage(int srcX, int srcY, int width, int height) {
		// Parent and offsets are set here, so subclasses only build the image; onCreateSubImage
		// must not return null.
		final Image subImage = this.onCreateSubImage(srcX, srcY, width, height);
		subImage.setParentImage(this);
		subImage.pixelX = srcX;
		subImage.pixelY = srcY;
		return subImage;
	}

	/**
	 * Creates the sub image.
	 * @param srcX The location of the source image (x coordinate).
	 * @param srcY The location of the source image (y coordinate).
	 * @param width The width of the sub-image.
	 * @param height The height of the sub-image.
	 * @return The sub-image.
	 */
	protected abstract Image onCreateSubImage(int srcX, int srcY, int width, int height);
	
	/**
	 * Sets the parent associated with this Image.
	 * @param parent
	 */
	protected void setParentImage(Image parent) {
		this.parent = parent;
	}
	
	/**
	 * Returns the parent for this Image object. If null this IS a parent of Image objects.
	 * @return
	 */
	public Image getParentImage() {
		return this.parent;
	}
	
	/**
	 * Retrieves the image for the Image object.
	 * @return A BufferedImage representing the image used by this Image object.
	 */
	public BufferedImage getImage() {
		return this.image;
	}
	
	/**
	 * Sets the BufferedImage used by this object.
	 * @param image The image.
	 */
	protected void setImage(BufferedImage image) {
		this.image = image;
	}
	
	/**
	 * Sets the image already set by this Image object to null (release resources.)
	 */
	protected void nullImageReference() {
		this.image = null;
	}
	
	/**
	 * Flush the hardware accelerated resource.
	 */
	public abstract void flush();
	
	public boolean isFlipped() {
		return this.flipped;
	}

	/**
	 * Sets whether the image is flipped.
	 * @param flipped True to flip the image, false otherwise.
	 */
	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}
	
	public boolean isMirrored() {
		return this.mirrored;
	}
	
	/**
	 * Sets whether the image is mirrored.
	 * @param mirrored True to mirror the image, false otherwise.
	 */
	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}
	
	public boolean isRepeating() {
		return this.repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	/**
	 * Changes only the reported height, not the underlying BufferedImage.
	 */
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public int getImageHeight() {
		return this.imageHeight;
	}

	/**
	 * Changes only the reported width, not the underlying BufferedImage.
	 */
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageWidth() {
		return this.imageWidth;
	}
	
	/**
	 * Retrieves the transform on the Image object.
	 * @return The ordinal of the matching Transform constant.
	 * @see Transform
	 */
	public int getTransform() {
		// Flipped and mirrored together give FLIPPED_MIRRORED, ordinal 3.
		int result = Transform.NORMAL.ordinal();
		if(this.flipped) {
			if(this.mirrored) {
				result = Transform.FLIPPED_MIRRORED.ordinal();
			} else {
				result = Transform.FLIPPED.ordinal();
			}
		} else if(this.mirrored) {
			result = Transform.MIRRORED.ordinal();
		}
		return result;
	}
	
	/**
	 * Sets the transform for the Image object.
	 * @param transform 1=Normal, 2=Mirrored, 3=Flipped, 4=Mirrored & Flipped.
	 * @see Transform
	 */
	public void setTransform(int transform) {
		// Sets both flags on every call, so each transform replaces the previous one.
		switch(transform) {
			case 1:
				// normal: clear both flags
				this.setMirrored(false);
				this.setFlipped(false);
			break;
			case 2:
				this.setMirrored(true);
				this.setFlipped(false);
			break;
			case 3:
				this.setFlipped(true);
				this.setMirrored(false);
			break;
			case 4:
				this.setMirrored(true);
				this.setFlipped(true);
			break;
			default:
				throw new IllegalArgumentException("Invalid transform: "+transform+" valid values are: 1=Normal, 2=Mirrored, 3=Flipped, 4=Mirrored & Flipped");
		}
	}
	
	/**
	 * Gets the local y-index of this Image object (relative to its parent).
	 * @return
	 */
	public int getPixelY() {
		return this.pixelY;
	}
	
	/**
	 * Gets the local x-index of this Image object (relative to its parent.)
	 * @return
	 */
	public int getPixelX() {
		return this.pixelX;
	}
	
}
