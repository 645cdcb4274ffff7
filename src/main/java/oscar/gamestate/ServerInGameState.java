/*
 * Server side of the in-game state: on a new world it disables entity culling, builds a
 * WeaponFactory, publishes it and the controller manager to scripts, runs the startup script, then
 * removes the entity named oscar and zooms the camera out through script calls. Each tick it
 * pre-updates entities, applies remote player input, updates controllers and entities and finally
 * the server manager. A bounds listener puts fallen player entities back at a fixed spawn point
 * and destroys the physics objects of everything else.
 */
package oscar.gamestate;

import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.loader.World;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityControllerManager;
import org.solnotec.game.entity.EntityManager;
import org.solnotec.game.entity.NoCullStrategy;
import org.solnotec.game.entity.component.Components;
import org.solnotec.physics.BoundsEvent;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.WorldBoundsListener;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.StringUtil;
import org.solnotec.shared.math.Vector2f;

import oscar.entity.OscarEntityStateFactory;
import oscar.entity.components.PlayerComponent;
import oscar.entity.controller.RemoteEntityHandler;
import oscar.entity.controller.ServerEntityControllerHandler;
import oscar.entity.weapon.WeaponFactory;
import oscar.multiplayer.PlayerManager;
import oscar.network.server.OscarServerManager;

public class ServerInGameState extends InGameState {

	private EntityControllerManager entityControllerManager;
	private EntityManager entityManager;
	private RemoteEntityHandler remoteEntityHandler;
	private PlayerManager playerManager;
	private ScriptEngine scriptEngine;
	private OscarServerManager serverManager;

	public ServerInGameState(Kernel kernel, ChangeRequestStateCoordinator stateCoordinator, OscarServerManager serverManager) {
		super(stateCoordinator);

		this.serverManager = serverManager;
		this.playerManager = this.serverManager.getPlayerManager();
		this.scriptEngine = kernel.getScriptEngine();
	}

	@Override
	protected void onNewWorld(World world) {
		this.entityManager = world.getEntityManager();
		this.entityControllerManager = world.getEntityControllerManager();

		this.remoteEntityHandler = new ServerEntityControllerHandler(playerManager);

		// The server has no camera loop, so culling is switched off and updateWorld calls
		// preUpdate without a camera.
		entityManager.setCullStrategy(new NoCullStrategy());

		PhysicsSystem physicsSystem = world.getPhysicsSystem();

		try {
			WeaponFactory weaponFactory = new WeaponFactory(world.getEntityManager(), world.getEmitterManager(), scriptEngine,
					physicsSystem, new OscarEntityStateFactory());

			// expose these to scripts
			scriptEngine.setGlobalVariable("weaponFactory", weaponFactory);
			scriptEngine.setGlobalVariable("entityControllerManager", entityControllerManager);

			String startupScript = world.getStartupScript();

			if (!StringUtil.empty(startupScript)) {
				scriptEngine.runScript(startupScript);
			}

			// Remove the main game player
			scriptEngine.eval("entityManager.getEntity(\"oscar\").delete();");

			// Zoom out
			scriptEngine.eval("camera.zoom(0.1f);");

			// We need the player to know where to spawn
			final Vector2f defaultPosition = new Vector2f(120.0f, 120.0f);

			physicsSystem.removeAllWorldBoundsListeners();
			physicsSystem.addWorldBoundsListener(new WorldBoundsListener() {
				@Override
				public void onOutOfBounds(BoundsEvent event) {
					// respawn the player if he's fallen off the map!
					PhysicsObject physObj = event.getPhysicsObject();
					Object userData = physObj.getUserData();

					// Unlike the client, a fallen non-player entity is not deleted; only its
					// physics object is destroyed. Example: a fallen player entity is moved to
					// (120, 120).
					if (userData != null) {
						if (userData instanceof Entity) {
							Entity data = (Entity) userData;

							Components comps = data.getComponents();

							if (comps.hasComponent(PlayerComponent.class)) {
								physObj.setPosition(defaultPosition);
								return;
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

	@Override
	protected void updateWorld(TimeStep timeStep) {
		entityManager.preUpdate();
		remoteEntityHandler.update(timeStep);
		entityControllerManager.update(timeStep);
		entityManager.update(timeStep);

		// Network updates run last, after entities have moved this tick.
		if (serverManager != null) {
			serverManager.update(timeStep);
		}
	}

}
