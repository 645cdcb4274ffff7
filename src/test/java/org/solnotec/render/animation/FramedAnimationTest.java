/*
 * Builds a FramedAnimation of three frames listed with image numbers 2, 0 and 1 and times 0.2, 0.1
 * and 0.1 seconds. It wraps the animation in an AnimatedImage over three one-pixel images and
 * advances it with time steps of a given number of seconds. The tests check the current frame and
 * image after accumulated time, with looping off and after reset, while paused, with zero-time
 * frames, and with a frame index beyond the image count.
 */
package org.solnotec.render.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.java2d.render.Java2dImage;
import org.solnotec.render.image.AnimatedImage;
import org.solnotec.render.image.Image;

/**
 * A model direction as ModelLoader builds it: frames in map order with their 0-based numbers and
 * animationTime, images indexed by frame number.
 */
public class FramedAnimationTest {

	private Image[] images;
	private FramedAnimation animation;
	private AnimatedImage animated;

	@Before
	public void threeFramesOutOfOrder() {
		images = new Image[3];
		for (int i = 0; i < images.length; i++)
			images[i] = new Java2dImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		// seconds, as ModelLoader passes animationTime
		animation = new FramedAnimation(List.of(new AnimationFrame(new TimeUnit(0.2f), 2),
				new AnimationFrame(new TimeUnit(0.1f), 0), new AnimationFrame(new TimeUnit(0.1f), 1)));
		// AnimatedImage shows the image whose index is the animation's current frame.
		animated = new AnimatedImage(images, animation);
	}

	/** Steps as the kernel's timer gives them, in its units. */
	private void step(float seconds) {
		// The step carries no timer, only the elapsed seconds.
		animated.update(new TimeStep(null, new TimeUnit(seconds), new TimeUnit()));
	}

	@Test
	public void advancesByEachFrameTimeAndLoops() {
		assertSame(images[0], animated.getCurrentImage());
		// The expected results trace the frames by their number: frames 0 and 1 last 0.1 seconds
		// and frame 2 lasts 0.2.
		step(0.05f);
		assertEquals(0, animation.getCurrentFrame());
		step(0.05f);
		assertSame(images[1], animated.getCurrentImage());
		// 0.1 of the 0.15 finishes frame 1 and the remaining 0.05 counts toward frame 2.
		step(0.15f);
		assertEquals("the remainder is carried", 2, animation.getCurrentFrame());
		// Frame 2 reaches 0.05 + 0.15 = 0.2, so the animation wraps to frame 0.
		step(0.15f);
		assertEquals("back to the first frame", 0, animation.getCurrentFrame());
	}

	@Test
	public void withoutLoopStopsOnLastFrameUntilReset() {
		animation.loop(false);
		// 0.4 is the three frames' total (0.1 + 0.1 + 0.2), so the animation lands on the last
		// frame and, with looping off, stays there however much time follows.
		step(0.4f);
		assertEquals(2, animation.getCurrentFrame());
		step(1f);
		assertEquals(2, animation.getCurrentFrame());
		// reset returns to frame 0, after which 0.1 seconds advance exactly one frame.
		animation.reset();
		assertSame(images[0], animated.getCurrentImage());
		step(0.1f);
		assertEquals(1, animation.getCurrentFrame());
	}

	@Test
	public void pausedOrUntimedFrameDoesNotAdvance() {
		animation.pause(true);
		step(1f);
		assertEquals(0, animation.getCurrentFrame());
		// Frames with zero time: a full second must leave the animation on frame 0.
		FramedAnimation still = new FramedAnimation(List.of(new AnimationFrame(new TimeUnit(TimeUnit.ZERO), 0),
				new AnimationFrame(new TimeUnit(TimeUnit.ZERO), 1)));
		still.update(new TimeStep(null, new TimeUnit(1f), new TimeUnit()));
		assertEquals(0, still.getCurrentFrame());
	}

	/** Model copies the frame index of a longer animation when the direction changes. */
	@Test
	public void frameIndexOfLongerAnimationStaysInRange() {
		// Index 4 is beyond the three images; the expected images[1] is 4 wrapped by 3 (4 mod 3 =
		// 1).
		animation.setCurrentFrame(4);
		assertSame(images[1], animated.getCurrentImage());
	}
}
