/*
 * Pairs an AnimatedImage with data stored per frame. Draw offsets come from rPositions, and extra
 * composite images come from compositeImages keyed by frame. Each lookup uses the animation's
 * current frame, so the per-frame data must cover every frame the animation can reach. The
 * animated image must be set before update or any current-frame lookup.
 */
package org.solnotec.render.model;

import java.util.List;
import java.util.Map;

import org.solnotec.core.TimeStep;
import org.solnotec.render.image.AnimatedImage;
import org.solnotec.render.image.Image;
import org.solnotec.shared.math.Vector2f;

public class ModelImage {

	/**
	 * Composite image that can be combined with other {@link Image} objects to form
	 * a complete entire image
	 */
	public static class CompositeImage {
		private Vector2f rPosition;
		private Image image;
		private int frameNumber;

		public Vector2f getRelativePosition() {
			return rPosition;
		}

		public Image getImage() {
			return image;
		}

		public void setRelativePosition(Vector2f position) {
			this.rPosition = position;
		}

		public int getFrameNumber() {
			return frameNumber;
		}

		public void setFrameNumber(int frameNumber) {
			this.frameNumber = frameNumber;
		}

		public void setImage(Image image) {
			this.image = image;
		}

	}

	private Vector2f[] rPositions = null;

	private AnimatedImage image = null;
	
	private Map<Integer, List<CompositeImage>> compositeImages;
	
	/**
	 * When true, reset() rewinds the animation and Model starts this image from its own current
	 * frame instead of carrying the previous image's frame over.
	 */
	private boolean reset = false;

	public Vector2f[] getRelativePositions() {
		return rPositions;
	}

	public void setRelativePositions(Vector2f[] positions) {
		this.rPositions = positions;
	}

	public AnimatedImage getAnimatedImage() {
		return image;
	}

	public void setAnimatedImage(AnimatedImage image) {
		this.image = image;
	}

	public Map<Integer, List<CompositeImage>> getCompositeImages() {
		return compositeImages;
	}

	public void setCompositeImages(Map<Integer, List<CompositeImage>> compositeImages) {
		this.compositeImages = compositeImages;
	}

	public boolean isReset() {
		return reset;
	}

	public void setReset(boolean reset) {
		this.reset = reset;
	}
	
	public void reset() {
		if(image != null && reset) {
			image.getAnimation().reset();
		}
	}
	
	public void update(TimeStep timeStep) {

		image.update(timeStep);
	}
	
	public List<CompositeImage> getCurrentCompositeImages() {
		int currentFrame = image.getAnimation().getCurrentFrame();
		// Returns null for a frame with no composite entry, and EntityRenderable then draws only
		// the main image.
		return this.compositeImages.get(currentFrame);
	}

	public Image getCurrentImage() {
		return image.getCurrentImage();
	}

	public Vector2f getCurrentRelativePosition() {
		int currentFrame = image.getAnimation().getCurrentFrame();
		// The array must be longer than the highest frame index; for example, an 8-frame animation
		// needs at least 8 offsets.
		return this.rPositions[currentFrame];
	}

}
