package oscar.entity.weapon.components;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.component.Component;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.shared.math.Vector2f;

import oscar.entity.weapon.states.FiringState;
import oscar.entity.weapon.states.HolsteredState;

/**
 * Controls all firing operations of a weapon. It uses a firing strategy to
 * control firing behaviour.
 * 
 */
public class FireComponent extends Component {

    private Weapon weapon;
    private FiringStrategy firingStrategy;
    private Vector2f offset;
    private ReloadComponent reloadComponent;

    public FireComponent(Weapon weapon, FiringStrategy firingStrategy) {
        this.weapon = weapon;
        // The reload component is read once here, so the weapon must already have it when this is
        // built, and a later replacement is not seen.
        this.reloadComponent = this.weapon.getReloadComponent();
        this.firingStrategy = firingStrategy;
        // Links the strategy back so its FireEvents go through this component's dispatcher, and so
        // a machine gun's own update can call fire().
        this.firingStrategy.setParentComponent(this);

        this.offset = new Vector2f();
    }

    @Override
    public void update(TimeStep timeStep) {
        firingStrategy.update(timeStep);
    }

    /**
     * Attempts to fire the weapon.
     * 
     * @return true if the weapon fired, false otherwise
     */
    public boolean fire() {
        boolean weaponFired = false;
        Entity owner = weapon.getOwner();    

        // Checked before any ammo is spent, so a failed fire never costs a round.
        if (owner == null)
            throw new IllegalStateException("The owner of " + weapon.getName() + " is null");

        // only fire if there's ammo
        if (reloadComponent.expenseRound()) {
            PhysicsObject parentPhysObj = owner.getPhysicsObject();
            Vector2f forward = parentPhysObj.getForward();
            Vector2f position = parentPhysObj.getPosition();

            offset.set(position);
            // TODO this accounts for head and shoulder offset, hardcoded for now
            offset.y += 10; 

            // fire the weapon
            PhysicsObject weaponPhysObj = weapon.getPhysicsObject();
            // The weapon is put in the firing state only while the strategy fires, then holstered
            // again before returning.
            weapon.equip(); // make sure we're equipped (jic?)
            weapon.getFsm().changeState(FiringState.class);
            firingStrategy.fire(weapon, forward, offset, weaponPhysObj);
            weapon.unequip();
            weapon.getFsm().changeState(HolsteredState.class);
            weaponFired = true;
        }

        return weaponFired;
    }

}
