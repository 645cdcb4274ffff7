/*
 * Effect that only stores its start position: duration, sway speed, sway force and text are not
 * used, and render and update do nothing, so it lives until killed from outside.
 */
package org.solnotec.render.effects;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderer;
import org.solnotec.shared.math.Interpolator;
import org.solnotec.shared.math.Vector2f;

/**
 * GUI Swaying effect, always on the current camera.
 *
 */
public class SwayEffect extends Effect {
	private Interpolator inTime;
	private Interpolator outTime;
	private Vector2f renderPosition;

	public SwayEffect(TimeUnit duration, Vector2f position, Vector2f swaySpeed, Vector2f swayForce, String text) {
		super();
		setPosition(position);
		renderPosition = new Vector2f();
	}

	@Override
	public void render(Renderer renderer, Camera camera, TimeUnit elapsed) {
	}

	@Override
	public void update(TimeStep timeStep) {
	}
}
