/*
 * Declares the render subsystem on top of SubSystem's lifecycle: a per-frame render call plus
 * access to the renderer, font manager, image caches and the particle, renderable, view and camera
 * managers that other code reaches through it.
 */
package org.solnotec.render;

import org.solnotec.core.SubSystem;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.render.font.FontManager;
import org.solnotec.render.image.ImageCache;
import org.solnotec.render.particle.EmitterManager;

public interface RenderManagerSystem extends SubSystem
{
    public ImageCache getVolatileImageCache();

    public ImageCache getPersistentImageCache();

    public DynamicRenderableManager getDynamicRenderableManager();

    public EmitterManager getEmitterManager();

    public void render(TimeStep timeStep) throws MyriadException;

    public void setRenderer(Renderer renderer);

    public Renderer getRenderer();

    public FontManager getFontManager();

    public GameStateViewStack getGameStateViewManager();

    public CameraManager getCameraManager();
}
