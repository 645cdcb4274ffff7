package org.solnotec.render;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Does not render an object if it lies off-screen.
 *
 * NOTE: Should be used for dynamic renderables.
 */
public class OffScreenCullRenderStrategy implements CullRenderStrategy
{
    /**
     * Reused across calls. The returned set is cleared and refilled by the next cull.
     */
    private Set<DynamicRenderable> nonCulled;

    public OffScreenCullRenderStrategy()
    {
        nonCulled = new LinkedHashSet<DynamicRenderable>();
    }

    @Override
    public Set<DynamicRenderable> cull(Camera camera, List<DynamicRenderable> renderables)
    {
        nonCulled.clear();

        for(DynamicRenderable r : renderables)
        {
            // Partial overlap with the camera is enough to keep a renderable, and input order is
            // preserved.
            if(camera.intersects(r.getBoundingRect()))
                nonCulled.add(r);
        }

        return nonCulled;
    }
}
