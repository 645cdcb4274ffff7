/*
 * Reuses all of AttackState's behavior under a separate state class, adding nothing of its own.
 */
package oscar.entity.states;

import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

public class AttackIdleState extends AttackState {

    public AttackIdleState(PhysicsSystem system, EntDict data) {
        super(system, data);
    }
}
