/*
 * Creates a player's character entity at a given location.
 */
package oscar.multiplayer;

import org.solnotec.game.entity.Entity;
import org.solnotec.shared.math.Vector2f;

public interface SpawnPlayer {

	public Entity spawn(Player player, Vector2f location);
	
}
