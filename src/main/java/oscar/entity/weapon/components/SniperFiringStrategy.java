/*
 * Fires one shot straight along the forward vector with no spray, then damages the first entity
 * hit through the inherited damageFirstEntity.
 */
package oscar.entity.weapon.components;

import org.solnotec.game.entity.Weapon;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

/**
 * Doesn't support spray.
 * 
 */
public class SniperFiringStrategy extends FiringStrategy {
    
    /**
     * Reused end-point buffer, overwritten on every shot.
     */
    private Vector2f tmp;

    public SniperFiringStrategy(PhysicsSystem physicsSystem, EntDict data) {
        super(physicsSystem);
        this.tmp = new Vector2f();
    }

    @Override
    public void fire(Weapon w, Vector2f forward, Vector2f position, PhysicsObject weaponPhysObj) {
        float fAttackDistance = w.getAttackDistance();
        
        // created this bullet and shoot it!!! forward should be a unit-vector
        Vector2f.Vector2fMA(position, forward, fAttackDistance, this.tmp);
        // End is position plus forward times attack distance, so position (0,0), forward (1,0) and
        // distance 200 give (200,0).
        damageFirstEntity(w, position, this.tmp);
    }

}
