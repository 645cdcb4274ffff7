/*
 * Drives an entity's equipped weapon through the attack state. Entering starts weapon use, each
 * update advances the weapon by the time step, and exiting stops weapon use. All three hooks look
 * up the ItemsEquippedComponent again on every call rather than keeping a reference, so each one
 * acts on whatever weapon is equipped at that moment. When the entity has no equipment component
 * or no weapon on entry, the state finishes at once.
 */
package oscar.entity.states;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.fsm.EntityState;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;

import oscar.entity.weapon.components.ItemsEquippedComponent;

/**
 * The state an {@link Entity} sets itself to when
 * attempting to use its current equipped weapon.
 */
public class AttackState extends EntityState {

    public AttackState(PhysicsSystem system, EntDict data) {
        super(system, data);
    }

    @Override
    protected void load(EntDict data) {
        
    }

    @Override
    protected void doEnter(Entity stateData) {
        Components comps = stateData.getComponents();
        
        // Entry tests hasComponent before fetching, while doUpdate instead null-checks the fetched
        // value; both guard against an entity with no equipment.
        if(comps.hasComponent(ItemsEquippedComponent.class)) {
            
            ItemsEquippedComponent inventory = (ItemsEquippedComponent)
                comps.getComponent(ItemsEquippedComponent.class);
            Weapon weapon = inventory.getWeapon();
            
            if(weapon != null) {
                weapon.use();
            }
            else {
                // An equipment component with an empty weapon slot also ends the state
                // immediately, so the entity is not held in an attack that has nothing to use.
                finish();
            }
        }
        else {
            finish();//no Weapon to attack with
        }
    }

    @Override
    protected void doExit(Entity stateData) {
        Components comps = stateData.getComponents();
        
        if(comps.hasComponent(ItemsEquippedComponent.class)) {
            
            ItemsEquippedComponent inventory = (ItemsEquippedComponent)
                comps.getComponent(ItemsEquippedComponent.class);
            Weapon weapon = inventory.getWeapon();
            
            if(weapon != null) {
                // Pairs with weapon.use() in doEnter; it is skipped when nothing is equipped,
                // which matches entries that finished without using a weapon.
                weapon.stopUse();
            }
        }
    }

    @Override
    protected void doUpdate(Entity stateData, TimeStep timeStep) {
        Components comps = stateData.getComponents();

        ItemsEquippedComponent inventory = (ItemsEquippedComponent)
                comps.getComponent(ItemsEquippedComponent.class);

        if(inventory != null) {

            Weapon weapon = inventory.getWeapon();

            if (weapon != null) {
                // Only advances the weapon each tick; doUpdate never calls finish, so leaving the
                // attack state has to be triggered elsewhere.
                weapon.update(timeStep);
            }
        }
    }
}
