package org.solnotec.render.animation;

import org.solnotec.core.listener.Event;

/**
 * Handed to AnimationListener callbacks when an animation pauses, resumes, resets or finishes a
 * cycle.
 */
public class AnimationEvent extends Event
{
	private static final long serialVersionUID = 3190432627583546815L;

	private Animation animation;

	public AnimationEvent(Object source, Animation animation)
	{
		super(source);
		this.animation = animation;
	}
}
