package oscar.entity.components;

import org.solnotec.game.entity.component.Component;

import oscar.multiplayer.Player;

/**
 * Marks an entity as the character of a player, and points back to that player.
 */
public class PlayerComponent extends Component {

	private Player player;

	public PlayerComponent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
