/*
 * Weapon state that overrides no hooks and takes all its behaviour from EntityStateAdapter,
 * passing its physics system and data straight to it.
 */
package oscar.entity.weapon.states;

import org.solnotec.game.entity.fsm.EntityStateAdapter;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

public class HolsteredState extends EntityStateAdapter {

	public HolsteredState(PhysicsSystem physicsSystem, EntDict data) {
		super(physicsSystem, data);
	}
}
