/*
 * Prepares a loaded world for the client: builds a WeaponFactory, publishes it and the entity
 * controller manager to the script engine, runs the world's startup script, then checks that the
 * script left a player entity with a controller. Any exception on the way is printed and
 * swallowed, so onSetup returns normally even when the checks fail.
 */
package oscar.gamestate;

import org.solnotec.core.loader.World;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityController;
import org.solnotec.game.entity.EntityControllerManager;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.StringUtil;

import oscar.entity.OscarEntityStateFactory;
import oscar.entity.weapon.WeaponFactory;

public class ClientGameWorldSetup implements GameWorldSetup {
	private ScriptEngine scriptEngine;

	private EntityControllerManager entityControllerManager;

	public ClientGameWorldSetup(ScriptEngine scriptEngine) {
		this.scriptEngine = scriptEngine;
	}

	@Override
	public void onSetup(World world) {
		PhysicsSystem physicsSystem = world.getPhysicsSystem();
		this.entityControllerManager = world.getEntityControllerManager();

		try {
			WeaponFactory weaponFactory = new WeaponFactory(world.getEntityManager(), world.getEmitterManager(), scriptEngine,
					physicsSystem, new OscarEntityStateFactory());

			// expose these to scripts
			scriptEngine.setGlobalVariable("weaponFactory", weaponFactory);
			scriptEngine.setGlobalVariable("entityControllerManager", entityControllerManager);

			String startupScript = world.getStartupScript();

			// The startup script runs only after the globals are set, so it can use weaponFactory
			// and entityControllerManager.
			if (!StringUtil.empty(startupScript)) {
				scriptEngine.runScript(startupScript);
			}

			// The player entity is expected as the script global named player; if that value is
			// not an Entity the cast throws and is caught below.
			Entity entity = (Entity) scriptEngine.getGlobalVariable("player");

			if (entity == null) {
				throw new NullPointerException("The main player entity was not found!");
			}

			// The controller found here is only checked, not kept.
			EntityController entityController = entityControllerManager.getControllerFor(entity);

			if (entityController == null) {
				throw new IllegalArgumentException("No entity controller found for: " + entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
