/*
 * Draws a fixed test frame, a circle and a formatted string at fixed coordinates, without using
 * the camera or alpha; update does nothing.
 */
package org.solnotec.testbed;

import java.awt.image.BufferedImage;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.render.Camera;
import org.solnotec.render.GameStateView;
import org.solnotec.render.Renderer;

public class TestInGameStateView extends GameStateView {
	BufferedImage image;
	
    /**
     * {@inheritDoc}
     */

    @Override
    public void render(Renderer renderer, Camera camera, TimeUnit alpha) {
    	// Red is replaced by white before any draw call, so both circles are drawn white.
    	renderer.setColor(Renderer.RED);
    	renderer.setColor(Renderer.WHITE);
    	renderer.drawCircle(15.0f, 200, 400);
    	renderer.fillCircle(15.0f, 200, 400);
    	renderer.setColor(Renderer.WHITE);
    	renderer.drawString("H^6ell^8o ^3World!", 200,200);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void update(TimeStep timeStep) {

    }
}
