/*
 * Holds a frame number paired with a TimeUnit frame time, both set in the constructor and exposed
 * only through getters.
 */
package org.solnotec.render.animation;

import org.solnotec.core.TimeUnit;

public class AnimationFrame
{
	private TimeUnit frameTime;
	private int frameNumber;
	
	public AnimationFrame(TimeUnit frameTime, int frameNumber)
	{
		this.frameTime = frameTime;
		this.frameNumber = frameNumber;
	}
	
	public TimeUnit getFrameTime()
	{
		return this.frameTime;
	}
	
	public int getFrameNumber()
	{
		return this.frameNumber;
	}
}
