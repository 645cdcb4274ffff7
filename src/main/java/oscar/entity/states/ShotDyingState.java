/*
 * A DyingState subclass that overrides nothing, so it behaves exactly like DyingState.
 */
package oscar.entity.states;

import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

public class ShotDyingState extends DyingState {
    
    public ShotDyingState(PhysicsSystem system, EntDict data) {
        super(system, data);
    }
}
