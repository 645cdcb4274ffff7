/*
 * Builds its TimedAnimation from the frame time and a frame count equal to the number of images.
 */
package org.solnotec.render.image;

import org.solnotec.core.TimeUnit;
import org.solnotec.render.animation.TimedAnimation;

public class TimedAnimatedImage extends AnimatedImage {

	public TimedAnimatedImage(Image[] images, TimeUnit msPerFrame) {
		super(images, new TimedAnimation(msPerFrame, images.length));
	}

}
