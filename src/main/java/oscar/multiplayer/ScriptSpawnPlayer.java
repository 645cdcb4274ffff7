/*
 * Spawns player characters by calling the SpawnPlayer function of a script that the constructor
 * runs, then places the new entity at the requested location and links it to the player. A health
 * listener on each spawned entity records a death and spawns a fresh character at the spawner's
 * first free point. Spawning and respawning therefore share one path.
 */
package oscar.multiplayer;

import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.component.HealthComponent;
import org.solnotec.game.entity.listeners.HealthListener;
import org.solnotec.game.entity.listeners.events.HealthEvent;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.math.Vector2f;

public class ScriptSpawnPlayer implements SpawnPlayer {

	private ScriptEngine scriptEngine;
	private Console console;
	private Spawner spawner;
	
	public ScriptSpawnPlayer(Console console, ScriptEngine scriptEngine, Spawner spawner) throws Exception {
		this.console = console;
		this.scriptEngine = scriptEngine;
		this.spawner = spawner;
		this.scriptEngine.runScript("./base/scripts/multiplayer/multiplayer-oscar.bsh");
	}
	
	@Override
	public Entity spawn(Player player, Vector2f location) {
		Entity entity = null;
		try {
			// The script builds the entity from its own fixed argument; the requested location is
			// applied to its physics object just after.
			entity = (Entity)scriptEngine.callFunction("SpawnPlayer", "new Vector2f(50,50)");
			
			// Careful of the ordering here, register for listeners *after* spawning in script.
			PhysicsObject physObj = entity.getPhysicsObject();
			physObj.setPosition(location);
			
			Components comps = entity.getComponents();
			if(comps.hasComponent(HealthComponent.class)) {
				HealthComponent health = (HealthComponent)comps.getComponent(HealthComponent.class);
				health.getEventDispatcher().addEventListener(HealthEvent.class, new RespawnListener(player));
			}
			
			player.setCharacter(entity);
		} catch (MyriadException e) {
			console.println(e.getMessage());
		}
		
		return entity;
	}
	
	private class RespawnListener implements HealthListener {

		private Player player;
		
		public RespawnListener(Player player) {
			this.player = player;
		}
		
		@Override
		public void onHealthChange(HealthEvent event) {
			// Only a health change whose delta exceeds 100 counts as a death: a delta of 150
			// triggers a respawn, and 80 does not. With no free spawn point the death is still
			// counted, but no new character is spawned.
			if(event.getHealthDelta() > 100) {
				player.addDeath();
				SpawnPoint spawnPoint = spawner.getFreeSpawnPoint(player);
				if(spawnPoint != null) {
					spawn(player, spawnPoint.getSpawnLocation());
				}
			}
		}

	}
}
