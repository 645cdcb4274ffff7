package org.solnotec.render;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;

/**
 * Update and render are separate calls. Alpha comes from TimeStep.getAlpha for interpolating
 * between steps.
 */
public interface Renderable
{
    /**
     * Updates the world before rendering.
     *
     * @param timeStep the time step to perform the update with.
     */
    public void update(TimeStep timeStep);

    /**
     * Renders the world.
     *
     * @param renderer the renderer to use to render the shape.
     * @param camera   the camera to use to clip entities based on their bounding rect.
     * @param alpha    the alpha time unit for linear interpolation.
     */
    public void render(Renderer renderer, Camera camera, TimeUnit alpha);
}
