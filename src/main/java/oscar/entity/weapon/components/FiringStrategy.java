package oscar.entity.weapon.components;

import java.util.Set;

import org.solnotec.core.TimeStep;
import org.solnotec.core.listener.EventDispatcher;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.component.CollisionComponent;
import org.solnotec.game.entity.component.Component;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.component.HealthComponent;
import org.solnotec.physics.Contact;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsUtil;
import org.solnotec.shared.Quake3RandomNumberGenerator;
import org.solnotec.shared.RandomNumberGenerator;
import org.solnotec.shared.math.Line;
import org.solnotec.shared.math.Vector2f;

import oscar.entity.weapon.components.listener.event.FireEvent;

/**
 * The firing strategy depends on the FireComponent to trigger behaviour.
 * 
 */
public abstract class FiringStrategy {
    
    /**
     * Each strategy has its own generator, so spray sequences are not shared between weapons.
     */
    private RandomNumberGenerator randomNumber;
    private PhysicsSystem physicsSystem;
    private Component parentComponent;

    public FiringStrategy(Component parent,
            RandomNumberGenerator randomNumber, PhysicsSystem physicsSystem) {
        this.parentComponent = parent;
        this.randomNumber = randomNumber;
        this.physicsSystem = physicsSystem;
    }

    public FiringStrategy(Component parent, PhysicsSystem physicsSystem) {
        this(parent, new Quake3RandomNumberGenerator(), physicsSystem);
    }
    
    public FiringStrategy(PhysicsSystem physicsSystem) {
        this(null, new Quake3RandomNumberGenerator(), physicsSystem);
    }
    
    public Component getParentComponent() {
        return parentComponent;
    }

    public void setParentComponent(Component parentComponent) {
        this.parentComponent = parentComponent;
    }
    
    /**
     * No-op by default; only strategies that fire on their own, such as the machine gun, need a
     * per-frame tick.
     */
    public void update(TimeStep timeStep) {
        
    }
    
    /**
     * Fires the "bullet" or "bullets".
     * 
     * @param weapon - the weapon to fire
     * @param forward - the forward vector of the weapon.
     * @param position - the position of the weapon.
     * @param weaponPhysObj - the physics object for the weapon.
     */
    public abstract void fire(Weapon weapon, Vector2f forward, Vector2f position, PhysicsObject weaponPhysObj);
    
    /**
     * Calculates the spray point.
     * 
     * @param origin - the origin of this "bullet"
     * @param forward - the forward vector of the weapon
     * @param distance - the distance that this "bullet" will travel
     * @param spray - the spray of the weapon, from 0.0 to 1.0, can be any number, 
     *                      beyond the 0.0 to 1.0 is undefined.
     * @return the position the  "bullet" will reach after "distance".
     */
    public Vector2f calculateSprayPoint(Vector2f origin, Vector2f forward, float distance, float spray) {
        // random sideways offset scaled by spray * 16.0f
        float r = (randomNumber.nextFloat() * 2.0f - 1.0f) * spray * 16.0f;
        
        // calculate the end point of this "bullet"
        Vector2f end = new Vector2f();
        // end = origin + forward * distance.
        Vector2f.Vector2fMA(origin, forward, distance, end);

        // calculate the perpendicular vector and generate an end point with
        // added spray
        Vector2f right = new Vector2f();
        Vector2f.Vector2fPerpendicular(forward, right);
        // The sideways offset is r = (nextFloat * 2 - 1) * spray * 16; e.g. (0.75 * 2 - 1) * 0.25 * 16
        // moves the end 2 units along the perpendicular, and negative values move it the other way.
        Vector2f.Vector2fMA(end, right, r, end);

        return end;
    }
    
    /**
     * Casts one ray and affects at most one object, the closest hit; each pellet of a multi-bullet
     * weapon calls this separately.
     */
    public void damageFirstEntity(Weapon w,
            Vector2f start, Vector2f end) {
        
        PhysicsObject weaponPhysObj = w.getPhysicsObject();

        // create a ray
        Vector2f vForward = new Vector2f();
        Vector2f.Vector2fSubtract(end, start, vForward);
        Vector2f.Vector2fNormalize(vForward, vForward); // normalize forward
        Line L = new Line(start, vForward);

        // notify listeners
        if (this.parentComponent != null) {
            // Only strategies linked to a component can notify; without a parent the shot still
            // does damage.
            EventDispatcher dispatcher = parentComponent.getEventDispatcher();
            // Sent before the query, so listeners learn of every shot, including ones that hit
            // nothing.
            dispatcher.sendNow(new FireEvent(this, w, L));
        }

        // determine where the ray hits
        int collisionMask = weaponPhysObj.getCollisionMask();
        // Only objects matching the weapon's collision mask are returned.
        Set<PhysicsObject> collisions = physicsSystem.query(start, end, collisionMask);

        // pick the closest hit relative to the owner's physics object
        PhysicsObject closestObj = PhysicsUtil.closest(
                collisionMask, w.getOwner().getPhysicsObject(), collisions,
                w.getOwner().getPhysicsObject());

        // there's something good enough to care about, collide with it
        if (closestObj != null) {

            // TODO this doesn't seem like a good design, physics should be
            // decoupled from the game engine but there CAN be a link between
            // them!
            Object userData = closestObj.getUserData();
            // Physics objects with no entity attached are hit but take no collision or damage.
            if (userData != null && userData instanceof Entity) {
                Entity entity = (Entity) userData;
                Components comps = entity.getComponents();
                
                // collide with stuff
                if (comps.hasComponent(CollisionComponent.class)) {
                    CollisionComponent collision = (CollisionComponent) comps
                            .getComponent(CollisionComponent.class);
                    // Collision is applied before damage, so the contact is handled even if the
                    // damage then kills the entity.
                    collision.collideWith(
                            w, // TODO this should be an CollisionEntity
                            new Contact(weaponPhysObj, closestObj, Line
                                    .farCollisionPoint(L, closestObj
                                            .getBoundingRect()), w.getWeaponImpact()));
                }

                // damage stuff
                if (comps.hasComponent(HealthComponent.class)) {
                    HealthComponent health = (HealthComponent) comps.getComponent(HealthComponent.class);
                    health.damage(w.getDamage());
                }
            }
        }

    }

}
