/*
 * Adds no behavior of its own and takes everything else from EntityStateAdapter.
 */
package oscar.entity.states;

import org.solnotec.game.entity.fsm.EntityStateAdapter;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

public class CloseState extends EntityStateAdapter {

    public CloseState(PhysicsSystem system, EntDict data) {
        super(system, data);
    }
}
