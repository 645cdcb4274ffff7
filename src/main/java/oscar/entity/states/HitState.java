package oscar.entity.states;

import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.fsm.EntityStateAdapter;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

/**
 * A specific EntityState for an entity that has been hit.
 * On entering, a force is applied to the entity's physics object.
 */
public class HitState extends EntityStateAdapter {
    
    public HitState(PhysicsSystem system, EntDict data) {
        super(system, data);
    }
    
    /**
     * Gets the entity ready to start being pushed back from the hit.
     * @param entity the entity that was hit
     */
    @Override
    protected void doEnter(Entity entity) {
        PhysicsObject physObj = entity.getPhysicsObject();
        
        Vector2f baseSpeed = physObj.getBaseSpeed();
        Vector2f forward = physObj.getForward();
        // Fixed at 1, so the scaling below leaves the force unchanged.
        float dt = 1f;//TODO The item should have the strength to carry a force in the projectile
        
        Vector2f pushBackForce = new Vector2f();
        
        Vector2f.Vector2fMult(baseSpeed, forward, pushBackForce);
        Vector2f.Vector2fMult(pushBackForce, dt, pushBackForce);
        
        // The push follows the entity's own forward vector and base speed, not anything about what
        // hit it.
        physObj.applyForce(pushBackForce, Vector2f.ZERO_VECTOR);
    }
    
}
