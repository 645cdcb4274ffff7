/*
 * Runs an equipped weapon's reload. Entering asks the weapon's reload component to reload, and
 * each update ticks the weapon and finishes once that component reports it is no longer reloading.
 * With no ItemsEquippedComponent or no weapon, entering finishes the state straight away. Exiting
 * does nothing, so leaving the state early does not cancel the reload component from here.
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

public class ReloadingState extends EntityState {

    public ReloadingState(PhysicsSystem system, EntDict data) {
        super(system, data);
    }

    @Override
    protected void load(EntDict data) {
        
    }

    @Override
    protected void doEnter(Entity stateData) {
        
        Components comps = stateData.getComponents();
            
        ItemsEquippedComponent inventory = (ItemsEquippedComponent)
                comps.getComponent(ItemsEquippedComponent.class);
        
        // Unlike AttackState.doEnter, this tests presence by a null result from getComponent
        // rather than by calling hasComponent.
        if(inventory != null) {
            
            Weapon weapon = inventory.getWeapon();
            
            if(weapon != null) {
                weapon.getReloadComponent().reload();
            }
            else {
                finish();
            }
        }
        else {
            finish();
        }
        
    }

    @Override
    protected void doExit(Entity stateData) {
        
    }

    /**
     * Ticks the weapon each update so the reload can progress, and finishes the state once the
     * weapon has stopped reloading.
     */
    @Override
    protected void doUpdate(Entity stateData, TimeStep timeStep) {

        Components comps = stateData.getComponents();

        ItemsEquippedComponent inventory = (ItemsEquippedComponent)
                comps.getComponent(ItemsEquippedComponent.class);

        // If the equipment or weapon is gone mid-reload, neither branch calls finish, so the state
        // stays active.
        if(inventory != null) {

            Weapon weapon = inventory.getWeapon();

            if (weapon != null) {
                weapon.update(timeStep);
                // Checked after the weapon update, so the tick that completes the reload also
                // finishes the state, rather than one tick later.
                if (!weapon.getReloadComponent().isReloading()) {
                    finish();
                }
            }
        }
    }
}
