/*
 * Holds the managers and physics system that make up a loaded map, together with the MapLoader
 * that built it and the startup script the scene names. MapLoader creates it after its entities
 * have loaded, passing its own manager fields, so the World refers to the same instances the
 * loader filled. The emitter manager is read from the render manager once, in the constructor, and
 * is not refreshed afterwards.
 */
package org.solnotec.core.loader;

import org.solnotec.game.entity.EntityControllerManager;
import org.solnotec.game.entity.EntityManager;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.render.DynamicRenderableManager;
import org.solnotec.render.RenderManagerSystem;
import org.solnotec.render.particle.EmitterManager;
import org.solnotec.render.scene.SceneManager;
import org.solnotec.shared.resource.Resource;

public class World extends Resource {
	
	private EntityManager entityManager;
	private RenderManagerSystem renderManager;
	private SceneManager sceneManager;
	private EntityControllerManager entityControllerManager;
	private DynamicRenderableManager dynamicRenderableManager;
	private EmitterManager emitterManager;
	private PhysicsSystem physicsSystem;
	private MapLoader mapLoader;
	private String startupScript;
	
	public World(EntityManager entityManager,
			RenderManagerSystem renderManager, SceneManager sceneManager,
			EntityControllerManager entityControllerManager,
			DynamicRenderableManager dynamicRenderableManager,
			PhysicsSystem physicsSystem, MapLoader mapLoader, String startupScript) {
		this.entityManager = entityManager;
		this.renderManager = renderManager;
		this.sceneManager = sceneManager;
		this.entityControllerManager = entityControllerManager;
		this.dynamicRenderableManager = dynamicRenderableManager;
		this.physicsSystem = physicsSystem;
		this.mapLoader = mapLoader;
		
		emitterManager = renderManager.getEmitterManager();
		// Empty when the scene script defines no startupScript.
		this.startupScript = startupScript;
	}
	
	@Override
	protected void destroy() {
		
	}
	
	public EntityManager getEntityManager() {
		return entityManager;
	}
	
	public RenderManagerSystem getRenderManager() {
		return renderManager;
	}
	
	public SceneManager getSceneManager() {
		return sceneManager;
	}
	
	public EntityControllerManager getEntityControllerManager() {
		return entityControllerManager;
	}
	
	public DynamicRenderableManager getDynamicRenderableManager() {
		return dynamicRenderableManager;
	}
	
	public EmitterManager getEmitterManager() {
		return emitterManager;
	}
	
	public PhysicsSystem getPhysicsSystem() {
		return physicsSystem;
	}
	
	/**
	 * Gives access to the model, entity and scene loaders used to build this world.
	 */
	public MapLoader getMapLoader() {
		return mapLoader;
	}
	
	public String getStartupScript() {
		return startupScript;
	}

}
