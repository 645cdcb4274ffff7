/*
 * Effect whose constructor ignores the duration and whose render and update do nothing, so it
 * draws nothing and stays alive until something else calls kill.
 */
package org.solnotec.render.effects;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderer;
import org.solnotec.shared.math.Interpolator;
import org.solnotec.shared.math.Vector2f;

/**
 * GUI Fade effect, always on the current camera.
 *
 *
 */
public class FadeEffect extends Effect {
	private Interpolator inTime;
	private Interpolator outTime;
	private Vector2f renderPosition;

	protected FadeEffect(TimeUnit duration) {
		super();
	}

	@Override
	public void render(Renderer renderer, Camera camera, TimeUnit elapsed) {
	}

	@Override
	public void update(TimeStep timeStep) {
	}
}
