/*
 * Render manager system that draws nothing and keeps almost no state. Most getters build a new
 * object on every call, so two calls never return the same manager. The one shared object is the
 * image cache created in init, which both cache getters return; before init they return null.
 */
package org.solnotec.render.dummy;

import java.util.ArrayList;
import java.util.List;

import org.solnotec.core.Driver;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.GameState;
import org.solnotec.render.CameraManager;
import org.solnotec.render.DynamicRenderableManager;
import org.solnotec.render.GameStateView;
import org.solnotec.render.GameStateViewStack;
import org.solnotec.render.RenderManagerSystem;
import org.solnotec.render.Renderer;
import org.solnotec.render.font.FontManager;
import org.solnotec.render.image.ImageCache;
import org.solnotec.render.particle.EmitterManager;
import org.solnotec.shared.Version;

public class DummyRenderManagerSystem implements RenderManagerSystem {
	private ImageCache dummyCache;

	@Override
	public CameraManager getCameraManager() {
		return new CameraManager();
	}

	@Override
	public Driver getDriver() {
		return new Driver(new Version(1, 0, 0, 0), DummyRenderManagerSystem.class);
	}

	@Override
	public DynamicRenderableManager getDynamicRenderableManager() {
		return new DynamicRenderableManager();
	}

	@Override
	public EmitterManager getEmitterManager() {
		return new EmitterManager(1);
	}

	@Override
	public GameStateViewStack getGameStateViewManager() {
		// Anonymous view stack whose mutators do nothing; it reports no current view and a new
		// empty list, so views added through it are never visible afterwards.
		return new GameStateViewStack() {

			@Override
			public void activate(GameState gameState) {
			}

			@Override
			public void addGameStateView(GameStateView gameStateView) {
			}

			@Override
			public void changeViewTo(GameState gameState, boolean renderOld) {
			}

			@Override
			public void changeViewTo(GameState gameState) {
			}

			@Override
			public void deactivate(GameState gameState) {
			}

			@Override
			public GameStateView getCurrentViewState() {
				return null;
			}

			@Override
			public List<GameStateView> getGameStateViews() {
				return new ArrayList<>();
			}

			@Override
			public void removeAllGameStateViews() {
			}

			@Override
			public void removeGameStateView(GameStateView gameStateView) {
			}

		};
	}

	@Override
	public ImageCache getPersistentImageCache() {
		return dummyCache;
	}

	@Override
	public Renderer getRenderer() {
		// Returns a new DummyRenderer each time; setRenderer ignores its argument, so a renderer
		// set from outside is never returned here.
		return new DummyRenderer();
	}

	@Override
	public ImageCache getVolatileImageCache() {
		return dummyCache;
	}

	@Override
	public void init(Kernel kernel) throws MyriadException {
		// Builds the shared cache over the kernel's file system with a DummyImageLoader of id 0,
		// so any image it loads is a DummyImage.
		dummyCache = new ImageCache(kernel.getFileSystem(), getRenderer().getImageLoader());
	}

	@Override
	public void setRenderer(Renderer renderer) {
	}

	@Override
	public void shutdown() throws MyriadException {
	}

	@Override
	public void update(TimeStep timeStep) throws MyriadException {
	}

	@Override
	public void render(TimeStep timeStep) {
	}

	@Override
	public FontManager getFontManager() {
		// Always null, since DummyRenderer.getFontManager returns null.
		return getRenderer().getFontManager();
	}
}
