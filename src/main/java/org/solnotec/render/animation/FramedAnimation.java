package org.solnotec.render.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;

/**
 * Animation whose frames each last their own time. Frames are ordered by their frame number, so
 * the current frame index matches the index of the frame's image.
 */
public class FramedAnimation extends Animation
{
	private List<AnimationFrame> frames;
	private int currentFrame;
	/**
	 * Time spent on the current frame so far.
	 */
	private TimeUnit elapsedTime;
	/**
	 * Set when a non-looping animation has run past its last frame; cleared by reset and
	 * setCurrentFrame.
	 */
	private boolean finished;

	/**
	 * Creates a new FramedAnimation
	 * @param frames the frames in any order; the list is copied and sorted by frame number
	 */
	public FramedAnimation(List<AnimationFrame> frames)
	{
		this.frames = new ArrayList<AnimationFrame>(frames);
		Collections.sort(this.frames, new Comparator<AnimationFrame>() {
			@Override
			public int compare(AnimationFrame a, AnimationFrame b)
			{
				return Integer.compare(a.getFrameNumber(), b.getFrameNumber());
			}
		});
		this.currentFrame = 0;
		this.elapsedTime = new TimeUnit(0L);
		this.finished = false;
	}

	/**
	 * Adds the elapsed time and advances while it covers the current frame's time, carrying the
	 * remainder. A frame whose time is zero or less holds the animation on that frame. Passing
	 * the last frame fires the finish-cycle event and goes back to the first frame when looping,
	 * otherwise stays on the last frame.
	 */
	@Override
	public void update(TimeStep elapsedTime)
	{
		if(this.isPaused() || this.finished || this.frames.isEmpty())
		{
			return;
		}
		TimeUnit.TimeUnitPlus(this.elapsedTime, elapsedTime.getElapsedTime(), this.elapsedTime);
		TimeUnit frameTime = this.frames.get(this.currentFrame).getFrameTime();
		while(frameTime.getTime() > 0 && this.elapsedTime.greaterThanEq(frameTime))
		{
			TimeUnit.TimeUnitMinus(this.elapsedTime, frameTime, this.elapsedTime);
			if(this.currentFrame < this.frames.size() - 1)
			{
				this.currentFrame++;
			}
			else
			{
				this.fireOnFinishCycleEvent(new AnimationEvent(this, this));
				if(!this.isLooping())
				{
					this.finished = true;
					this.elapsedTime.toZero();
					return;
				}
				this.currentFrame = 0;
			}
			frameTime = this.frames.get(this.currentFrame).getFrameTime();
		}
	}

	/**
	 * Sets the current frame; an index past the end wraps around, so an index taken from a longer
	 * animation stays in range.
	 * @param index the new animation frame number
	 */
	@Override
	public void setCurrentFrame(int index)
	{
		this.currentFrame = index % this.frames.size();
		this.finished = false;
	}

	/**
	 * Returns the index of the current frame
	 */
	@Override
	public int getCurrentFrame()
	{
		return this.currentFrame;
	}

	@Override
	public int getNumberOfFrames()
	{
		return this.frames.size();
	}

	/**
	 * Goes back to the first frame with no time spent on it, and fires the reset event.
	 */
	@Override
	public void reset()
	{
		this.currentFrame = 0;
		this.elapsedTime.toZero();
		this.finished = false;
		this.fireOnResetEvent(new AnimationEvent(this, this));
	}
}
