package org.solnotec.render.image;

import org.solnotec.core.TimeStep;
import org.solnotec.render.animation.Animation;

/**
 * A set of frame images driven by an Animation: the animation's current frame picks the image.
 */
public class AnimatedImage {

	private Image[] images;
	private Animation animation;

	/**
	 * The array is kept as given; index i is the image of animation frame i.
	 */
	public AnimatedImage(Image[] images, Animation animation) {
		this.images = images;
		this.animation = animation;
	}

	public Animation getAnimation() {
		return this.animation;
	}

	public Image getCurrentImage() {
		return this.images[this.animation.getCurrentFrame()];
	}

	public void update(TimeStep timeStep) {
		this.animation.update(timeStep);
	}

}
