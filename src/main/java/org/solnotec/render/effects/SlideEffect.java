/*
 * Effect that moves its position through two interpolation phases and draws a blue "Test" label
 * there. update drives the in-phase interpolator until it is done, then starts the out-phase one
 * from wherever the effect ended up and follows it; once both are done the effect kills itself.
 */
package org.solnotec.render.effects;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderer;
import org.solnotec.render.font.Font;
import org.solnotec.render.font.FontManager;
import org.solnotec.shared.math.Interpolator;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.ResourcePool;

/**
 * GUI Slide effect, always on the current camera.
 *
 */
public class SlideEffect extends Effect {
	private Interpolator inTime;
	private Interpolator outTime;
	private Vector2f renderPosition;

	public SlideEffect(Vector2f position, Vector2f fadeInSpeed, TimeUnit fadeInTime, Vector2f fadeOutSpeed,
			TimeUnit fadeOutTime) {
		super();
		setPosition(position);
		renderPosition = new Vector2f();
		inTime = new Interpolator(getPosition(), fadeInSpeed, fadeInTime);
		inTime.start();
		outTime = new Interpolator(fadeOutSpeed, fadeOutTime);
	}

	@Override
	public void render(Renderer renderer, Camera camera, TimeUnit elapsed) {
		FontManager fontMng = renderer.getFontManager();
		// TODO: Include in the constructor
		ResourcePool<Font> fontPool = fontMng.getResourcePool();
		// The font is looked up by name on every render, so the renderer's font manager and a
		// loaded ui_font must exist.
		Font uiFont = fontPool.get("ui_font");

		Vector2f.Vector2fCopy(getPosition(), renderPosition);
		// TODO: Proper clipping
		renderer.setColor(Renderer.BLUE, 1f);
		renderer.drawString(uiFont, "Test", renderPosition.x, renderPosition.y);
	}

	@Override
	public void update(TimeStep timeStep) {
		if (!inTime.started())
			inTime.start();

		Vector2f position = getPosition();
		if (!inTime.isDone()) {
			inTime.update(timeStep);
			position.set(inTime.getPosition());
		} else {
			if (!outTime.started())
				outTime.start(position);

			outTime.update(timeStep);
			position.set(outTime.getPosition());
		}

		if (inTime.isDone() && outTime.isDone())
			kill();
	}
}
