package org.solnotec.render;

import java.util.List;
import java.util.Set;

/**
 * An implementation may reuse and return the same Set on every call. The result is only valid
 * until the next cull.
 */
public interface CullRenderStrategy
{
    /**
     * Culls the list of renderable passed back into a new set of renderable.
     *
     *
     * @param camera the camera to use to cull against.
     * @param renderables the list of renderables to cull through.
     * @return a Set containing renderable that are ready to render.
     */
    public Set<DynamicRenderable> cull(Camera camera, List<DynamicRenderable> renderables);
}
