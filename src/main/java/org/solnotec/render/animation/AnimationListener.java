/*
 * Callbacks that Animation fires on its listeners at cycle end, reset, pause and resume.
 */
package org.solnotec.render.animation;

import org.solnotec.core.listener.Listener;

public interface AnimationListener extends Listener
{
	void onFinishCycle(AnimationEvent event);
	void onReset(AnimationEvent event);
	void onPause(AnimationEvent event);
	void onResume(AnimationEvent event);
}
