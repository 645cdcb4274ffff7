package org.solnotec.render;

/**
 * This may be extended for other objects that listen to renderable changes.
 */
public interface RenderableListener
{
    /**
     * DynamicRenderableManager calls both before it changes its lists.
     */
    public void onAddRenderable(DynamicRenderable renderable);

    public void onRemoveRenderable(DynamicRenderable renderable);
}
