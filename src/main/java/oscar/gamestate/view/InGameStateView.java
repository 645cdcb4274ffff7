/*
 * Renders and updates the world owned by an InGameState: scene, dynamic renderables and particle
 * emitters under the camera zoom, then the HUD on top. update pulls the current world from the
 * state on every tick and rebinds to it through setWorld before advancing each manager. render
 * therefore shows nothing until an update has found a non-null world.
 */
package oscar.gamestate.view;

import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.loader.World;
import org.solnotec.render.Camera;
import org.solnotec.render.DynamicRenderableManager;
import org.solnotec.render.GameStateView;
import org.solnotec.render.Renderer;
import org.solnotec.render.particle.EmitterManager;
import org.solnotec.render.scene.SceneManager;

import oscar.gamestate.InGameState;

public class InGameStateView extends GameStateView {

	private SceneManager sceneManager;
	private DynamicRenderableManager dynamicRenderableManager;
	private EmitterManager emitterManager;
	private oscar.gamestate.view.HudView hudView;
	/**
	 * Volatile, so a world written by one thread is visible to reads of this field on another.
	 */
	private volatile World world;
	private InGameState inGameState;
	
	public InGameStateView(InGameState inGameState, Kernel kernel) {
		this.inGameState = inGameState;
	}

	public World getWorld() {
		return world;
	}

	/**
	 * Sets the world, picking up its scene, dynamic renderable and emitter
	 * managers and creating a fresh HUD for it.
	 * 
	 * @param newWorld the world to view, must not be null
	 */
	public void setWorld(World newWorld) {
		if (newWorld == null) {
			throw new IllegalArgumentException("World can not be null!");
		}
		this.world = null;
		this.world = newWorld;

		sceneManager = world.getSceneManager();

		
		dynamicRenderableManager = world.getDynamicRenderableManager();

		emitterManager = world.getEmitterManager();

		// A new HudView is built on every call, and update calls this each tick, so the HUD's
		// player lookup is redone each frame.
		hudView = new oscar.gamestate.view.HudView();
		hudView.initialize(world);
	}

	@Override
	public void render(Renderer renderer, Camera camera, TimeUnit alpha) {
		if(world == null) return;
		// Only the world layers sit between pushZoom and popZoom; the HUD is drawn after popZoom,
		// outside the camera zoom.
		renderer.pushZoom(camera.getZoom());
			sceneManager.render(renderer, camera, alpha);
			dynamicRenderableManager.render(renderer, camera, alpha);
			emitterManager.render(renderer, camera, alpha);
			// Foreground scenery is drawn last within the zoom, so it covers entities and
			// particles.
			sceneManager.renderForeground(renderer, camera, alpha);
		renderer.popZoom();
		
		hudView.render(renderer, camera, alpha);
	}

	@Override
	public void update(TimeStep timeStep) {
		World world = inGameState.getWorld();
		if(world != null) {
			setWorld(world);
			sceneManager.update(timeStep);
			dynamicRenderableManager.update(timeStep);
			emitterManager.update(timeStep);
			hudView.update(timeStep);
		} else return;
	}

}
