/*
 * Client side of the in-game state: when a world arrives it wires cameras, scenes, entities and
 * controllers from it, runs the startup script and binds the scripted player to the local player
 * and its controller. Each tick it then updates cameras, local and remote controllers, entities
 * and the network client in a fixed order. Key input is ignored until InGameState reports the
 * world ready, and a bounds listener returns player entities that leave the world to a fixed spawn
 * point and removes everything else.
 */
package oscar.gamestate;

import java.util.Collection;

import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.loader.World;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityController;
import org.solnotec.game.entity.EntityControllerManager;
import org.solnotec.game.entity.EntityManager;
import org.solnotec.game.entity.component.Components;
import org.solnotec.input.KeyBinder;
import org.solnotec.input.KeyEvent;
import org.solnotec.physics.BoundsEvent;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.WorldBoundsListener;
import org.solnotec.render.Camera;
import org.solnotec.render.scene.Scene;
import org.solnotec.render.scene.SceneManager;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.StringUtil;
import org.solnotec.shared.math.Vector2f;

import oscar.entity.OscarEntityStateFactory;
import oscar.entity.components.PlayerComponent;
import oscar.entity.controller.ClientEntityControllerHandler;
import oscar.entity.controller.PlayerController;
import oscar.entity.controller.RemoteEntityHandler;
import oscar.entity.weapon.WeaponFactory;
import oscar.multiplayer.Player;
import oscar.multiplayer.PlayerManager;
import oscar.network.client.OscarClientManager;

public class ClientInGameState extends InGameState {

	private PlayerController playerController;
	private EntityManager entityManager;
	private ScriptEngine scriptEngine;
	private KeyBinder binder;
	private Collection<Camera> cameras;
	private EntityControllerManager entityControllerManager;
	private WeaponFactory weaponFactory;

	private OscarClientManager oscarClientManager;

	private RemoteEntityHandler remoteEntityHandler;

	private PlayerManager playerManager;

	private SceneManager sceneManager;

	public ClientInGameState(Kernel kernel, ChangeRequestStateCoordinator stateCoordinator, OscarClientManager clientMng) {
		super(stateCoordinator);

		this.scriptEngine = kernel.getScriptEngine();
		this.binder = kernel.getKeyBinder();

		this.playerController = clientMng.getPlayerController();
		this.playerManager = clientMng.getPlayerManager();
		this.oscarClientManager = clientMng;
	}

	@Override
	protected void updateWorld(TimeStep timeStep) {
		// Fetched once per tick; when no scene is current, camera bounds checks are skipped but
		// cameras still update.
		Scene scene = sceneManager.getCurrentScene();

		for (Camera camera : cameras) {
			camera.update(timeStep);
			// preUpdate runs once per camera, so with two cameras the entity manager is
			// pre-updated twice each tick.
			entityManager.preUpdate(camera);

			if (scene != null) {
				camera.checkSceneBounds(scene.getMapWidth(), scene.getMapHeight());
			}
		}

		// Local input and remote state are applied before the controller manager and entities
		// update, so entities update after this tick's controller changes; the network client
		// updates last.
		playerController.update(timeStep);
		remoteEntityHandler.update(timeStep);
		entityControllerManager.update(timeStep);
		entityManager.update(timeStep);

		oscarClientManager.update(timeStep);
	}

	@Override
	public void keyPressed(KeyEvent event) {
		// Input is dropped until setWorld has run onNewWorld and the world setup, since the player
		// controller gets its entity controller only there.
		if (!isWorldReady()) {
			return;
		}

		// Key bindings run before the player controller sees the key.
		binder.exec(event.getKey());
		playerController.keyPressed(event);
	}

	@Override
	public void keyReleased(KeyEvent event) {
		if (!isWorldReady()) {
			return;
		}

		playerController.keyReleased(event);
	}

	@Override
	protected void onNewWorld(World world) {
		// Stored here because updateWorld reads them each tick; InGameState calls updateWorld only
		// after this method and the world setup finish.
		this.cameras = world.getRenderManager().getCameraManager().getCameraList();
		this.sceneManager = world.getSceneManager();
		this.entityManager = world.getEntityManager();
		this.entityControllerManager = world.getEntityControllerManager();

		// A new remote handler is created for every world.
		this.remoteEntityHandler = new ClientEntityControllerHandler(playerManager);
		PhysicsSystem physicsSystem = world.getPhysicsSystem();

		try {
			this.weaponFactory = new WeaponFactory(world.getEntityManager(), world.getEmitterManager(), scriptEngine, physicsSystem,
					new OscarEntityStateFactory());

			// expose these to scripts
			scriptEngine.setGlobalVariable("weaponFactory", weaponFactory);
			scriptEngine.setGlobalVariable("entityControllerManager", entityControllerManager);

			String startupScript = world.getStartupScript();

			if (!StringUtil.empty(startupScript)) {
				scriptEngine.runScript(startupScript);
			}

			// Same lookup as ClientGameWorldSetup, but here the controller is then handed to the
			// local player controller and the entity becomes the local player's character.
			Entity entity = (Entity) scriptEngine.getGlobalVariable("player");

			if (entity == null) {
				throw new NullPointerException("The main player entity was not found!");
			}

			EntityController entityController = entityControllerManager.getControllerFor(entity);

			if (entityController == null) {
				throw new IllegalArgumentException("No entity controller found for: " + entity);
			}

			playerController.setController(entityController);
			Player localPlayer = oscarClientManager.getLocalPlayer();
			localPlayer.setCharacter(entity);

			// We need the player to know where to spawn
			final Vector2f defaultPosition = new Vector2f(120.0f, 120.0f);

			// Listeners from an earlier world are cleared so only this one reacts; InGameState
			// also clears them before a world change.
			physicsSystem.removeAllWorldBoundsListeners();
			physicsSystem.addWorldBoundsListener(new WorldBoundsListener() {
				@Override
				public void onOutOfBounds(BoundsEvent event) {
					// respawn the player if he's fallen off the map!
					PhysicsObject physObj = event.getPhysicsObject();
					Object userData = physObj.getUserData();

					// Example: a fallen entity with PlayerComponent is moved to (120, 120) and
					// keeps its physics object; a fallen entity without it is deleted and its
					// physics object destroyed; null or non-Entity user data just has its physics
					// object destroyed.
					if (userData != null) {
						if (userData instanceof Entity) {
							Entity data = (Entity) userData;

							Components comps = data.getComponents();

							if (comps.hasComponent(PlayerComponent.class)) {
								physObj.setPosition(defaultPosition);
								return;
							} else {
								data.delete();
							}
						}
					}

					physObj.destroy();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
