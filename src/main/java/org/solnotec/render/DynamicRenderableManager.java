package org.solnotec.render;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;

/**
 * Keeps every dynamic renderable. Each render draws those that survive culling, in z order. Update
 * then updates only what was drawn since the previous update.
 */
public class DynamicRenderableManager implements Renderable
{
    private List<DynamicRenderable> renderables;
    /**
     * Keeps draw order and drops duplicates. It grows across render calls until update clears it.
     */
    private Set<DynamicRenderable> updateList;
    private ZSortStrategy zSorterStrategy;
    private CullRenderStrategy cullRenderStrategy;
    private List<RenderableListener> renderableListeners;

    public DynamicRenderableManager()
    {
        // By default, anything whose bounding rect misses the camera is culled, and the rest are
        // ordered by render order band.
        this(new RenderOrderSortStrategy(), new OffScreenCullRenderStrategy());
    }

    /**
     * Sets the dynamic renderables' z sorting strategy and off-screen culling strategy.
     *
     * @param zSorterStrategy     the z-sorting strategy.
     * @param cullRenderStrategy  the render cull strategy.
     */
    public DynamicRenderableManager(ZSortStrategy zSorterStrategy, CullRenderStrategy cullRenderStrategy)
    {
        this.zSorterStrategy = zSorterStrategy;
        this.cullRenderStrategy = cullRenderStrategy;

        renderableListeners = new ArrayList<RenderableListener>();
        renderables = new ArrayList<DynamicRenderable>();
        updateList = new LinkedHashSet<DynamicRenderable>();
    }

    /**
     * Gets the current z-sorting strategy.
     *
     * @return the z-sorting strategy.
     */
    public ZSortStrategy getZSorterStrategy()
    {
        return zSorterStrategy;
    }

    /**
     * Sets the z-sorting strategy.
     *
     * @param sorterStrategy  the z-sorting strategy.
     */
    public void setZSorterStrategy(ZSortStrategy sorterStrategy)
    {
        this.zSorterStrategy = sorterStrategy;
    }

    /**
     * Gets the off-screen cull strategy.
     *
     * @return the off-screen cull strategy.
     */
    public CullRenderStrategy getCullRenderStrategy()
    {
        return cullRenderStrategy;
    }

    /**
     * Sets the off-screen cull strategy for this dynamic renderable manager.
     *
     * @param cullRenderStrategy  the off-screen cull strategy to set.
     */
    public void setCullRenderStrategy(CullRenderStrategy cullRenderStrategy)
    {
        this.cullRenderStrategy = cullRenderStrategy;
    }

    public void addRenderableListener(RenderableListener listener)
    {
        renderableListeners.add(listener);
    }

    public void removeRenderableListener(RenderableListener listener)
    {
        renderableListeners.remove(listener);
    }

    public void removeAllRenderableListeners()
    {
        renderableListeners.clear();
    }

    public void addRenderable(DynamicRenderable renderable)
    {
        // Listeners run before the add, so the renderable is not yet in the list during the
        // callback.
        fireAddRenderable(renderable);
        renderables.add(renderable);
    }

    public void removeRenderable(DynamicRenderable renderable)
    {
        // Listeners run while the renderable is still present.
        fireRemoveRenderable(renderable);
        renderables.remove(renderable);
        // Also dropped from updateList so it is not updated after removal.
        updateList.remove(renderable);
    }

    public void removeAllRenderables()
    {
        // Fires one remove notification per renderable before both lists are cleared.
        for(DynamicRenderable r : renderables)
            fireRemoveRenderable(r);

        renderables.clear();
        updateList.clear();
    }

    protected void fireAddRenderable(DynamicRenderable renderable)
    {
        for(RenderableListener listener : renderableListeners)
            listener.onAddRenderable(renderable);
    }

    protected void fireRemoveRenderable(DynamicRenderable renderable)
    {
        for(RenderableListener listener : renderableListeners)
            listener.onRemoveRenderable(renderable);
    }

    /**
     * Renders based on the cull render strategy.
     *
     * @param renderer the renderer to use to render the shape.
     * @param camera   the camera to use to clip entities based on their bounding rect.
     * @param alpha    the alpha time unit for linear interpolation.
     */
    @Override
    public void render(Renderer renderer, Camera camera, TimeUnit alpha)
    {
        // The returned set may belong to the cull strategy and be refilled on its next call, so
        // its contents are copied into updateList straight away.
        Set<DynamicRenderable> nonCulled = cullRenderStrategy.cull(camera, renderables);
        // Adding to a LinkedHashSet skips entries already present, so a renderable drawn earlier
        // since the last update keeps its earlier position.
        Set<DynamicRenderable> sorted = zSorterStrategy.zOrderSort(nonCulled);
        updateList.addAll(sorted);

        // Draws only the renderables that survived culling for this camera, in z order.
        for(DynamicRenderable r : sorted)
            r.render(renderer, camera, alpha);
    }

    /**
     * Updates the renderables that were rendered since the last update, then clears that list.
     *
     * @param timeStep the time step to update with.
     */
    @Override
    public void update(TimeStep timeStep)
    {
        for(DynamicRenderable r : updateList)
            r.update(timeStep);
        
        // Clearing here means a renderable culled by every render since the last update is not
        // updated at all.
        updateList.clear();
    }
}
