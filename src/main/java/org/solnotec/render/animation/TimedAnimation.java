package org.solnotec.render.animation;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;

/**
 * Advances frames from accumulated time. Looping animations wrap around with a modulo, and
 * non-looping ones stop on the last frame.
 */
public class TimedAnimation extends Animation
{
	/**
	 * The amount of time that has elapsed since the animation was last updated
	 */
	private TimeUnit elapsedTime;
	/**
	 * The amount of time in milliseconds that the animation should wait before
	 * advancing to the next image
	 */
	private TimeUnit msecPerFrame;
	/**
	 * The current frame number we're on
	 */
	private int currentFrame;
	/**
	 * The number of frames in this animation
	 */
	private int numberOfFrames;
	
	/**
	 * Creates a new TimedAnimation
	 * @param MsPerFrame the amount of time in milliseconds that the 
	 * animation should wait before advancing to the next frame
	 * @param numberOfFrames the number of frames in this animation
	 */
	public TimedAnimation(TimeUnit MsPerFrame, int numberOfFrames)
	{
		// Arguments are not checked here. update tolerates zero frames, but setCurrentFrame and
		// reset do not.
		this.setMsecPerFrame(MsPerFrame);
		this.numberOfFrames = numberOfFrames;
		this.elapsedTime = new TimeUnit(0L);
	}

	/**
	 * Adds the time elapsed in the given time step to the accumulated time.
	 * If the accumulated time is greater than or equal to
	 * <tt>msecPerFrame</tt> then the animation advances to the next frame
	 */
	public void update(TimeStep elapsedTime)
	{
		// Skips when paused, when there are no frames, or when the frame time is not positive. The
		// last two would make nextFrame or setCurrentFrame divide by zero.
		if (!this.isPaused() && this.numberOfFrames > 0 && this.getMsecPerFrame().getTime() > 0)
		{
			TimeUnit.TimeUnitPlus(this.elapsedTime, elapsedTime.getElapsedTime(), this.elapsedTime);
			// if we've gone through more frames then we wish to advance to the
			// next
			if(this.elapsedTime.greaterThanEq(this.getMsecPerFrame()))
			{
				this.nextFrame();
			}
		}
	}

	/**
	 * Jumps to a the next frame in the animation either immediately following
	 * this frame, or a few frames later if the elapsed time since the last
	 * frame is greater than msecPerFrame
	 */
	private void nextFrame()
	{
		// calculate how many frames we need to jump ahead
		int framesToAdvance = (int) (this.elapsedTime.getTime() / this
				.getMsecPerFrame().getTime());
		// Keeps only the remainder. Example: at 100 ms per frame with 250 ms accumulated, it
		// advances 2 frames and carries 50 ms into the next update.
		TimeUnit.TimeUnitMinus(this.elapsedTime, framesToAdvance * this.getMsecPerFrame().getTime(), this.elapsedTime);
		// May pass the last frame. For looping animations setCurrentFrame wraps it back.
		int desiredFrame = currentFrame + framesToAdvance;
		// if this isn't a looping animation and the frame number we're setting
		// exceeds the
		// number of frames in the animation
		if(!this.isLooping() && desiredFrame >= this.numberOfFrames)
		{
			// set the desired frame to the last frame
			desiredFrame = this.numberOfFrames - 1;
		}
		// Example with 5 frames, at frame 3, advancing 4: a non-looping animation clamps to frame
		// 4, while a looping one wraps 7 to frame 2.
		this.setCurrentFrame(desiredFrame);
	}
	
	/**
	 * Gets the amount of time (in milliseconds) that will pass before the 
	 * animation will move to the next frame.
	 */
	public TimeUnit getMsecPerFrame()
	{
		return msecPerFrame;
	}
	
	/**
	 * Sets the amount of time (in milliseconds) that should pass before
	 * the animation moves on to the next frame
	 * @param msecPerFrame the new amount of time
	 */
	public void setMsecPerFrame(TimeUnit msecPerFrame)
	{
		this.msecPerFrame = msecPerFrame;
	}

	/**
	 * Sets the current frame
	 * @param index the new animation frame number
	 */
	public void setCurrentFrame(int index)
	{
		// Precondition: numberOfFrames must be nonzero, or the modulo throws ArithmeticException.
		// reset() goes through here too.
		this.currentFrame = index % this.numberOfFrames;
	}

	/**
	 * Returns the current animation frame number
	 */
	public int getCurrentFrame()
	{
		return this.currentFrame;
	}

	/**
	 * Returns the number of frames in this animation
	 */
	public int getNumberOfFrames()
	{
		return this.numberOfFrames;
	}
	
	/**
	 * Resets the animation to frame 0, and resets any other animation 
	 * values it may have ot their default values
	 */
	public void reset()
	{
		this.setCurrentFrame(0);
		// Clears the carried remainder so frame 0 gets its full time after a reset.
		this.elapsedTime.toZero();
	}
}
