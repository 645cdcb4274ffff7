/*
 * Holds the entity factory, entity loader, entity state factory, controller factory and scene
 * loader that map loading needs, so they travel as one constructor argument. MapLoader reads each
 * through its getter once, at construction: the state factory only to build its own ModelLoader,
 * the others kept as fields. Nothing is checked here, so null values pass through unchanged to
 * whoever reads them.
 */
package org.solnotec.core.loader;

import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityControllerFactory;
import org.solnotec.game.entity.EntityFactory;
import org.solnotec.game.entity.EntityLoader;
import org.solnotec.game.fsm.StateFactory;
import org.solnotec.render.scene.SceneLoader;

public class LoaderProperties {
	
	private EntityFactory entityFactory;
	private EntityLoader entityLoader;
	private StateFactory<Entity> entityStateFactory;
	private EntityControllerFactory entityControllerFactory;
	private SceneLoader sceneLoader;
	
	public LoaderProperties(EntityFactory entityFactory,
			EntityLoader entityLoader, StateFactory<Entity> entityStateFactory, 
			EntityControllerFactory entityControllerFactory, SceneLoader sceneLoader) {
		this.entityFactory = entityFactory;
		this.entityLoader = entityLoader;
		this.entityStateFactory = entityStateFactory;
		this.entityControllerFactory = entityControllerFactory;
		this.sceneLoader = sceneLoader;
	}

	public EntityFactory getEntityFactory() {
		return entityFactory;
	}

	public EntityLoader getEntityLoader() {
		return entityLoader;
	}

	public StateFactory<Entity> getEntityStateFactory() {
		return entityStateFactory;
	}
	
	public EntityControllerFactory getEntityControllerFactory() {
		return entityControllerFactory;
	}
	
	public SceneLoader getSceneLoader() {
		return sceneLoader;
	}

}
