/*
 * Weapon state whose enter, exit, update and load hooks are all empty, so entering, leaving or
 * updating it changes no entity data by itself.
 */
package oscar.entity.weapon.states;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.fsm.EntityState;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

public class FiringState extends EntityState {

	public FiringState(PhysicsSystem physicsSystem, EntDict data) {
		super(physicsSystem, data);
	}

	@Override
	protected void doEnter(Entity entity) {

	}

	@Override
	protected void doExit(Entity entity) {

	}

	@Override
	protected void doUpdate(Entity entity, TimeStep timeStep) {

	}

	/**
	 * Left empty, so nothing from the data dictionary is read into this state.
	 */
	@Override
	protected void load(EntDict data) {

	}
}
