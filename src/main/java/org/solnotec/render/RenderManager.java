/*
 * Drives frame drawing: init builds the renderer backend named by the v_renderer cvar, the two
 * image caches, the particle emitter manager and the physics link, then update advances each
 * active game-state view and render draws every active view once per camera between the renderer's
 * pre- and post-render calls. The view, dynamic renderable and camera managers exist from
 * construction, but the renderer stays null until init or setRenderer runs, so render, getDriver
 * and getFontManager need one of those first.
 */
package org.solnotec.render;

import java.util.Collection;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.CvarSystem;
import org.solnotec.core.Driver;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.render.font.FontManager;
import org.solnotec.render.image.ImageCache;
import org.solnotec.render.particle.EmitterManager;

public class RenderManager implements RenderManagerSystem
{
    private Renderer renderer;
    private GameStateViewStack gameStateViewManager;
    private CameraManager cameraManager;
    private ImageCache volatileImageCache;
    private ImageCache persistentImageCache;
    private DynamicRenderableManager dynamicRenderableManager;
    private EmitterManager emitterManager;
    private PhysicsSystem physicsSystem;

    public RenderManager()
    {
        gameStateViewManager = new GameStateViewManager();
        dynamicRenderableManager = new DynamicRenderableManager();
        cameraManager = new CameraManager();
    }

    @Override
    public void init(Kernel kernel) throws MyriadException
    {
        // Setups the renderer.
        CvarSystem cvars = kernel.getCvarSystem();
        String renderingBackend = cvars.getStringValue("v_renderer");
        renderer = RendererFactory.createRenderer(renderingBackend);
        renderer.init(kernel);
        renderer.addShutdownListener(kernel);

        // Setups the image system
        persistentImageCache = new ImageCache(kernel.getFileSystem(), renderer.getImageLoader());

        // The volatile cache gets its own image loader, created here and fetched by id, so it does
        // not share the default loader that backs the persistent cache.
        int id = renderer.createImageLoader();
        volatileImageCache = new ImageCache(kernel.getFileSystem(), renderer.getImageLoader(id));

        // Assigns the particle manager.
        emitterManager = new EmitterManager(cvars.getIntValue("v_maxParticles"));

        // Gets the physics system for debug rendering
        physicsSystem = kernel.getPhysicsSystem();
    }

    @Override
    public void shutdown() throws MyriadException
    {
        // Skips shutdown when init never got far enough to create a renderer.
        if (renderer != null)
            renderer.shutdown();
    }

    @Override
    public void update(TimeStep timeStep) throws MyriadException
    {
        // Inactive views are skipped here and in drawing, so a deactivated view neither updates
        // nor draws.
        for (GameStateView gameStateView : gameStateViewManager.getGameStateViews())
        {
            if(gameStateView.isActive())
                gameStateView.update(timeStep);
        }
    }

    @Override
    public void render(TimeStep timeStep) throws MyriadException
    {
        // All views draw between preRender and postRender, and the renderer's own update runs only
        // after the frame is finished.
        renderer.preRender();

        // Render each game state's view
        renderGameStates(timeStep);

        renderer.postRender();
        renderer.update(timeStep);
    }

    private void renderGameStates(TimeStep timeStep)
    {
        // Views are visited in list order, so the view that GameStateViewManager moved to the end
        // draws last and ends up on top.
        for (GameStateView gameStateView : gameStateViewManager.getGameStateViews())
        {
            // Only render active views
            if(gameStateView.isActive())
            {
                // Render each camera's scene at a time for the particular view
                Collection<Camera> cameraList = cameraManager.getCameraList();
                // Every camera in the manager's list is drawn, so with two cameras each active
                // view renders twice, once clipped to each viewport.
                for(Camera cam : cameraList)
                {
                    Rectangle viewPort = cam.getViewPort();
                    renderer.pushClipRect(viewPort);

                    // The time step's alpha is passed through for interpolation between update
                    // steps.
                    gameStateView.render(renderer, cam, timeStep.getAlpha());

                    // Debug rendering of the physics system
                    physicsSystem.debugRender(renderer, cam);

                    // Pops the clip pushed for this camera so the next camera's viewport starts
                    // from the same clip state.
                    renderer.popClipRect();
                }
            }
        }
    }

    @Override
    public ImageCache getVolatileImageCache()
    {
        return volatileImageCache;
    }

    @Override
    public ImageCache getPersistentImageCache()
    {
        return persistentImageCache;
    }

    @Override
    public DynamicRenderableManager getDynamicRenderableManager()
    {
        return dynamicRenderableManager;
    }

    @Override
    public EmitterManager getEmitterManager()
    {
        return emitterManager;
    }

    @Override
    public void setRenderer(Renderer renderer)
    {
        this.renderer = renderer;
    }

    @Override
    public Renderer getRenderer()
    {
        return renderer;
    }

    @Override
    public GameStateViewStack getGameStateViewManager()
    {
        return gameStateViewManager;
    }

    @Override
    public CameraManager getCameraManager()
    {
        return cameraManager;
    }

    @Override
    public Driver getDriver()
    {
        return renderer.getDriver();
    }

    @Override
    public FontManager getFontManager()
    {
        return renderer.getFontManager();
    }
}
