package oscar.entity.weapon.components;

import org.solnotec.game.entity.Weapon;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

/**
 * <p>
 * Fires a number of bullets, each with its own spray, and damages the first
 * entity each bullet hits.
 * </p>
 * 
 */
public class ShotgunFiringStrategy extends FiringStrategy {

    /**
     * Pellets per shot; defaults to 5 when the key is missing.
     */
    public static final String PROP_NUMBER_OF_BULLETS = "numberOfBullets";
    
    private int numberOfBullets;

    public ShotgunFiringStrategy(PhysicsSystem physicsSystem, EntDict data) {
        super(physicsSystem);
        this.numberOfBullets = data.getInt(PROP_NUMBER_OF_BULLETS, 5);
    }

    @Override
    public void fire(Weapon w, Vector2f forward, Vector2f position, PhysicsObject weaponPhysObj) {
        float fAttackDistance = w.getAttackDistance();
        
        // Each pellet gets its own spray point, its own FireEvent and its own damage, yet the
        // volley costs one round of ammo.
        for (int i = 0; i < this.numberOfBullets; ++i) {
            // calculate the end point of the random spray
            Vector2f sprayLocation = calculateSprayPoint(position, forward, fAttackDistance, w.getSpray());
            
            // created this bullet and shoot it!!!
            damageFirstEntity(w, position, sprayLocation);
        }
    }

}
