/*
 * Adds only a constructor to AnimatedImage, which takes the frames and a FramedAnimation.
 */
package org.solnotec.render.image;

import org.solnotec.render.animation.FramedAnimation;

public class FramedAnimatedImage extends AnimatedImage {

	public FramedAnimatedImage(Image[] image, FramedAnimation framedAnimation) {
		super(image, framedAnimation);
	}

}
