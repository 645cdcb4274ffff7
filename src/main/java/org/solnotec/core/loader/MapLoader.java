/*
 * Loads a map path into a World: it resets the scene, model and entity loaders, loads the scene,
 * reads the matching scene script for its entity list and startup script, then loads each listed
 * entity. While entities load, a creation listener turns each entity's "model" data into models, a
 * renderable and a controller, and registers them with the shared managers. The managers given to
 * the constructor are handed on to the returned World, and the nested console commands reload a
 * single entity or clear the entity and model caches.
 */
package org.solnotec.core.loader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityController;
import org.solnotec.game.entity.EntityControllerFactory;
import org.solnotec.game.entity.EntityControllerManager;
import org.solnotec.game.entity.EntityFactory;
import org.solnotec.game.entity.EntityFactoryListener;
import org.solnotec.game.entity.EntityLoader;
import org.solnotec.game.entity.EntityManager;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.component.EntityControllerComponent;
import org.solnotec.game.entity.component.RenderComponent;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.render.DynamicRenderable;
import org.solnotec.render.DynamicRenderableManager;
import org.solnotec.render.RenderManagerSystem;
import org.solnotec.render.image.ImageCache;
import org.solnotec.render.model.EntityRenderable;
import org.solnotec.render.model.Model;
import org.solnotec.render.model.ModelLoader;
import org.solnotec.render.scene.SceneLoader;
import org.solnotec.render.scene.SceneManager;
import org.solnotec.shared.StringUtil;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.ResourceLoader;
import org.solnotec.shared.script.ScriptFile;
import org.solnotec.shared.script.ScriptParser;
import org.solnotec.vfs.VirtualFileSystem;

public class MapLoader extends ResourceLoader<World, ResourceLoader.VoidParameters> {
	
	private SceneManager sceneManager;
	private ModelLoader modelLoader;
	private RenderManagerSystem renderManager;
	private PhysicsSystem physicsSystem;
	private EntityLoader entityLoader;
	private EntityFactory entityFactory;
	private EntityManager entityManager;
	private SceneLoader sceneLoader;
	private DynamicRenderableManager dynamicRenderableManager;
	private EntityControllerManager entityControllerManager;
	private EntityControllerFactory entityControllerFactory;
	
	public MapLoader(EntityManager entityManager, EntityControllerManager entityControllerManager,
			PhysicsSystem physicsSystem, RenderManagerSystem renderManager,
			DynamicRenderableManager dynamicRenderableManager, SceneManager sceneManager,
			ImageCache imageCache, LoaderProperties loaderProperties) {
		super(false);
		
		
		this.entityManager = entityManager;
		this.entityControllerManager = entityControllerManager;
		this.physicsSystem = physicsSystem;
		this.renderManager = renderManager;
		this.dynamicRenderableManager = dynamicRenderableManager;
		this.sceneManager = sceneManager;
		this.modelLoader = new ModelLoader(
				loaderProperties.getEntityStateFactory(), imageCache);
		this.entityFactory = loaderProperties.getEntityFactory();
		this.entityLoader = loaderProperties.getEntityLoader();
		this.entityControllerFactory = loaderProperties.getEntityControllerFactory();
		this.sceneLoader = loaderProperties.getSceneLoader();
	}

	@Override
	protected World onLoad(VirtualFileSystem vfs, String path,
			VoidParameters parameters) throws MyriadException,
			FileNotFoundException, IOException {
		// Scene loading runs first because it yields the startup script name the World keeps.
		String startupScript = loadScene(vfs, path);
		
		return new World(entityManager, renderManager, sceneManager, 
				entityControllerManager, dynamicRenderableManager, physicsSystem, 
				this, startupScript);
	}
	
	private String loadScene(VirtualFileSystem vfs, String path)
			throws FileNotFoundException, MyriadException, IOException {
		// Listeners, resource pools and caches of the sub-loaders are reset on every load so
		// nothing from an earlier map carries over; the listeners registered on this loader are
		// then copied onto all three.
		sceneLoader.removeAllLoadingListeners();
		modelLoader.removeAllLoadingListeners();
		entityLoader.removeAllLoadingListeners();
		// Removing every factory listener here keeps creation listeners from earlier loads from
		// firing again; a new one is added below.
		entityFactory.removeAllEntityFactoryListeners();
		
		sceneLoader.getResourcePool().clear();
		modelLoader.getResourcePool().clear();
		entityLoader.getResourcePool().clear();
		
		entityLoader.clearCache();
		modelLoader.clearCache();
		
		sceneLoader.addAllLoadingListeners(getLoadingListeners());
		modelLoader.addAllLoadingListeners(getLoadingListeners());
		entityLoader.addAllLoadingListeners(getLoadingListeners());
		
		sceneManager.loadScene(vfs, sceneLoader, path);
		
		// The scene script name is derived from the map path through StringUtil.copyLastFrom with
		// "." and a ".scene" suffix.
		String sceneFile = StringUtil.copyLastFrom(path, ".") + ".scene";
		
		ScriptParser script = new ScriptParser();
		ScriptFile scriptFile = script.parseScript(vfs, sceneFile);
		
		Map<String, EntDict> sceneData = scriptFile.getData();
		
		// An empty script is rejected; otherwise only the first entry the map iterates is used as
		// the scene.
		if(sceneData.isEmpty())
			throw new MyriadException("No scene data found for: " + sceneFile);
		
		EntDict scene = sceneData.values().iterator().next();
		
		String entities = scene.getStr("entities");
		
		// A missing or empty entities list fails the load, while a missing startupScript falls
		// back to an empty string.
		if(entities == null || entities.equals(""))
			throw new MyriadException("The 'entities' field is not defined for: " + sceneFile);
		
		String startupScriptFile = scene.getStr("startupScript", "");
		
		EntityFactoryListener creationListener = 
				new EntityCreationListener(vfs);
		
		// Registered before the entity loads below, since a listener only sees entities created
		// after it is added.
		entityFactory.addEntityFactoryListener(creationListener);
		
		// Entities are a comma-separated list with each name trimmed, so "a.ent, b.ent" loads
		// a.ent and b.ent.
		for(String ent : entities.split(","))
			entityLoader.load(vfs, ent.trim());
		
		return startupScriptFile;
	}
	
	class EntityCreationListener implements EntityFactoryListener {

		VirtualFileSystem vfs;
		EntityCreationListener(VirtualFileSystem vfs) {
			this.vfs = vfs;
		}
		
		@Override
		public void onNewEntity(String type, EntDict data, Entity entity) throws MyriadException {
			// Entities with no "model" entry, or an empty one, get no renderable and no
			// controller.
			if(!data.has("model"))
				return;
			
			EntDict modelData = data.getData("model");
						
			if(modelData == null || (modelData.size() == 0)) 
				return;
			
			Map<String, EntDict> models = modelData.getEntDicts();
			
			Collection<EntDict> entityModelDatas = models.values();
			
			List<Model> loadedModels = new ArrayList<Model>(entityModelDatas.size());
			
			Model previousModel;
			
			// Each model takes the slot given by its "order" field, else its iteration position; i
			// advances either way.
			int i = 0;
			for(EntDict model : models.values()) {
				int order = i++;
				if(model.has("order"))
					order = model.getInt("order");
				
				Model loadedModel = loadModel(model);
				loadedModels.add(loadedModel);
				// The new model is appended, then swapped into slot order with the displaced model
				// moved to the end, and the identity check skips that move when the slot was its
				// own. An order at or past the size leaves it appended. Example: A(order 2),
				// B(order 0), C(none): A gives [A]; B gives [A,B] then [B,A]; C lands on itself,
				// leaving [B,A,C]. A negative order makes List.set throw
				// IndexOutOfBoundsException.
				if(order < loadedModels.size()) {
					// swap the new model into its slot, moving the displaced one to the end
					previousModel = loadedModels.set(order, loadedModel);
					if(previousModel != null && (previousModel != loadedModel))
						loadedModels.set(loadedModels.size() - 1, previousModel);
				}
			}
			
			EntityRenderable renderable = new EntityRenderable(loadedModels);
			
			if(modelData.has("renderingOrder"))
				renderable.setRenderOrder(DynamicRenderable.RenderOrder.parseRenderOrder(
						modelData.getStr("renderingOrder")));
			
			// The renderable is attached to the entity and registered with the dynamic renderable
			// manager; the controller is built from the entity and that same renderable, then
			// likewise attached and registered.
			Components comps = entity.getComponents();
			comps.addComponent(new RenderComponent(renderable));
			dynamicRenderableManager.addRenderable(renderable);
			
			EntityController entityController = entityControllerFactory.
					createEntityController(entity, renderable);
			
			comps.addComponent(new EntityControllerComponent(entityController));
			entityControllerManager.addEntityController(entityController);
		}

		/**
		 * Any failure, including a MyriadException from the model loader, is rewrapped with the
		 * offending data in its message.
		 */
		private Model loadModel(EntDict data) throws MyriadException {
			try {
				String modelFile = data.getStr("modelFile");
				Vector2f position = data.getVector2f("position");
				
				Model model = modelLoader.load(vfs, modelFile);
				
				model.setPosition(position);
				
				return model;
			} catch(Exception e) {
				throw new MyriadException("Error loading: " + data + " - " + e.getLocalizedMessage(), e);
			}
		}
		
	}
	
	/**
	 * Console command that loads one entity file, first removing an already loaded entity with the
	 * same path so the old instance is dropped before the file is loaded again.
	 */
	public static class LoadEntityCommand extends Command {
		private EntityLoader entityLoader;
		private EntityManager entityManager;
		private VirtualFileSystem vfs;
		
		public LoadEntityCommand(Console console, String alias, 
				VirtualFileSystem vfs, EntityLoader entityLoader, 
				EntityManager entityManager) {
			super(console, alias);
			
			this.vfs = vfs;
			this.entityLoader = entityLoader;
			this.entityManager = entityManager;
		}

		@Override
		public void execute(String[] args) throws MyriadException {
			Console console = getConsole();
			if(args.length == 0) {
				console.println("<usage> " + getCommandName() + " [ entity file name ]");
				return;
			}
			
			console.print("Loading " + args[0] + "...");
			
			// All arguments are joined by StringUtil.merge into the file name, while the progress
			// message shows only the first.
			String entityFile = StringUtil.merge(args);
			
			try {
				Entity entity = entityManager.getEntityByPath(entityFile);
				if(entity != null) {
					entityManager.removeEntity(entity);
				}
				entityLoader.load(vfs, entityFile);
				console.println("Success!");
			} catch(Exception e) {
				console.println("FAILED!");
				console.println("  > " + e.getMessage());
			}
		}
		
	}
	
	/**
	 * Console command that clears the entity and model loader caches; its arguments are ignored.
	 */
	public static class ClearEntityCacheCommand extends Command {

		private EntityLoader entityLoader;
		private ModelLoader modelLoader;
		
		public ClearEntityCacheCommand(Console console, String commandName,
				EntityLoader entityLoader, ModelLoader modelLoader) {
			super(console, commandName);
			
			this.entityLoader = entityLoader;
			this.modelLoader = modelLoader;
		}
		
		@Override
		public void execute(String[] args) throws MyriadException {
			entityLoader.clearCache();
			modelLoader.clearCache();
		}
		
	}
	
	public ModelLoader getModelLoader() {
		return modelLoader;
	}
	
	public EntityLoader getEntityLoader() {
		return entityLoader;
	}
	
	public SceneLoader getSceneLoader() {
		return sceneLoader;
	}

}
