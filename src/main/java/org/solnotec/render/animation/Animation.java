package org.solnotec.render.animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.solnotec.core.TimeStep;

/**
 * Base for frame animations. Holds the pause and loop flags and notifies listeners, while
 * subclasses decide how frames advance.
 */
public abstract class Animation
{
	private boolean paused;
	private boolean loop;
	private List<AnimationListener> animationListeners;
	
	/**
	 * Creates a new Animation
	 */
	protected Animation()
	{
		// Must exist before pause(false) below, which fires a resume event over this list. The
		// list is still empty here, so no listener sees that event.
		this.animationListeners = new ArrayList<AnimationListener>(1);
		// by default, animations aren't paused
		this.pause(false);
		// by default, animations will repeat themselves
		this.loop(true);
	}
	
	/**
	 * Updates the animation
	 * @param elapsedTime the elapsed time as a TimeStep object
	 */
	public abstract void update(TimeStep elapsedTime);
	
	/**
	 * Sets the current frame
	 * @param index the new animation frame number
	 */
	public abstract void setCurrentFrame(int index);
	
	/**
	 * Returns the current animation frame number
	 */
	public abstract int getCurrentFrame();
	
	/**
	 * Returns the number of frames in this animation
	 */
	public abstract int getNumberOfFrames();
	
	/**
	 * Resets the animation to frame 0, and resets any other animation 
	 * values it may have ot their default values
	 */
	public abstract void reset();
	
	/**
	 * Returns whether the animation is paused
	 */
	public boolean isPaused()
	{
		return this.paused;
	}
	
	/**
	 * Pause or resume the animation
	 * @param paused pass true to pause animation, false to resume
	 */
	public void pause(boolean paused)
	{ 
		// An event fires on every call, even when the paused state does not change.
		this.paused = paused;
		if(this.paused)
		{
			this.fireOnPauseEvent(new AnimationEvent(this, this));
		}
		else
		{
			this.fireOnResumeEvent(new AnimationEvent(this, this));
		}
	}
	/**
	 * Returns whether the animation is looping
	 */
	public boolean isLooping()
	{
		return this.loop;
	}
	
	/**
	 * Sets whether the animation should loop or not
	 * @param loop pass true to set the animation to loop, false to make it not
	 */
	public void loop(boolean loop)
	{
		this.loop = loop;
	}
	
	protected void fireOnFinishCycleEvent(AnimationEvent event)
	{
		for(Iterator<AnimationListener> i = this.animationListeners.iterator(); i.hasNext(); )
		{
			i.next().onFinishCycle(event);
		}
	}
	
	protected void fireOnPauseEvent(AnimationEvent event)
	{
		for(Iterator<AnimationListener> i = this.animationListeners.iterator(); i.hasNext(); )
		{
			i.next().onPause(event);
		}
	}
	
	protected void fireOnResetEvent(AnimationEvent event)
	{
		for(Iterator<AnimationListener> i = this.animationListeners.iterator(); i.hasNext(); )
		{
			i.next().onReset(event);
		}
	}
	
	protected void fireOnResumeEvent(AnimationEvent event)
	{
		for(Iterator<AnimationListener> i = this.animationListeners.iterator(); i.hasNext(); )
		{
			i.next().onResume(event);
		}
	}

}
