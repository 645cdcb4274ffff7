package oscar.entity.states;

import org.solnotec.game.entity.fsm.EntityStateAdapter;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

/**
 * This should be used to represent an Entity's most basic condition, 
 * be it standing, floating or just staring blankly into space.
 */
public class IdleState extends EntityStateAdapter {
    
    /**
     * Takes every hook from EntityStateAdapter; this state adds no behaviour of its own.
     */
    public IdleState(PhysicsSystem system, EntDict data) {
        super(system, data);
    }
}
