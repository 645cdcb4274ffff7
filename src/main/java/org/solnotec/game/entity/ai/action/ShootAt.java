/*
 * Action that makes an actor face an enemy and attack once when executed, then completes through a
 * countdown that is refilled to 2 each time it runs out. Turning reuses TakeStepAction, which also
 * starts the actor walking. A separate helper scores the equipped weapon and each weapon in the
 * inventory against the enemy's squared distance and equips the best scorer.
 */
package org.solnotec.game.entity.ai.action;

import java.util.List;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.game.action.Action;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityController;
import org.solnotec.game.entity.Item;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.component.InventoryComponent;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.math.Vector2f;

import oscar.entity.weapon.components.ItemsEquippedComponent;
import oscar.entity.weapon.components.ReloadComponent;

public class ShootAt extends Action {

    private Entity enemy;
    private Entity actor;
    private PhysicsSystem physicsSystem;
    private TimeUnit delay;
    private EntityController entityController;

    public ShootAt(PhysicsSystem physicsSystem, EntityController entityController, Entity actor, Entity enemy) {
        this.physicsSystem = physicsSystem;
        this.entityController = entityController;
        this.actor = actor;
        this.enemy = enemy;
        // Starts at TimeUnit's default value; doUpdate counts it down by each step's elapsed time.
        this.delay = new TimeUnit();
    }

    @Override
    protected boolean doCancel() {
        return false;
    }

    @Override
    protected boolean doExecute() {

        turnTowardsAndShoot(actor.getPhysicsObject().getPosition(), enemy.getPhysicsObject().getPosition());

        return false;
    }

    @Override
    protected void doReset() {

    }

    @Override
    protected boolean doUpdate(TimeStep timeStep) {

        // Completes on the step that brings the delay to zero or below; the refill sets exactly 2,
        // so any overshoot below zero is dropped rather than carried over.
        TimeUnit.TimeUnitMinus(delay, timeStep.getElapsedTime(), delay);
        if (delay.lessThanEq(TimeUnit.ZERO)) {
            setCompleted();
            delay.setTime(2.0f); // every 2 seconds try to do again
        }

        return false;
    }

    private void turnTowardsAndShoot(Vector2f pos, Vector2f target) {
        Vector2f tmp = new Vector2f();
        Vector2f.Vector2fSubtract(target, pos, tmp);
        Action nextAction = new TakeStepAction(physicsSystem, entityController, actor, tmp);
        nextAction.execute();

        entityController.attack();
    }

    private void switchToAppropriateWeapon(Vector2f distance) {
        Components comps = actor.getComponents();
        ItemsEquippedComponent equipped = (ItemsEquippedComponent) comps.getComponent(ItemsEquippedComponent.class);
        Weapon currentWeapon = equipped.getWeapon();
        // With nothing equipped, no switch is considered. A candidate replaces the current pick
        // only on a strictly higher score, so ties keep the equipped weapon, and a missing
        // inventory leaves the weapon as it is.
        if (currentWeapon != null) {
            float enemyDistance = distance.lengthSquared();
            int bestScore = determineIfWeaponIsGoodFit(currentWeapon, enemyDistance);
            // try all the items in my inventory
            InventoryComponent inventory = (InventoryComponent) comps.getComponent(InventoryComponent.class);
            if (inventory != null) {
                List<Item> items = inventory.getItems();
                for (Item item : items) {
                    if (item instanceof Weapon) {
                        Weapon weapon = (Weapon) item;
                        int score = determineIfWeaponIsGoodFit(weapon, enemyDistance);
                        // Better fitting weapon!
                        if (score > bestScore) {
                            bestScore = score;
                            currentWeapon = weapon;
                        }
                    }
                }
            }
            equipped.setWeapon(currentWeapon);
        }
    }

    private int determineIfWeaponIsGoodFit(Weapon currentWeapon, float enemyDistance) {
        // weights
        int DISTANCE_APPROPRIATE = 2;
        int GOOD_DAMAGE = 4;
        int ACCURACY = 2;
        int AMMO_AVAILABLE = 5;
        // base score
        int goodFit = -13;

        if (currentWeapon != null) {
            float weaponDistance = currentWeapon.getAttackDistance();
            float weaponDamage = currentWeapon.getDamage();
            float accuracy = currentWeapon.getSpray();
            ReloadComponent reload = currentWeapon.getReloadComponent();
            int ammoAvailable = reload.getAmmoInClip();
            int ammoInBag = reload.getAmmoBag();

            goodFit += weaponDamage > 50 ? GOOD_DAMAGE : 0;
            // We have ammo at all
            goodFit += ammoAvailable > 0 ? AMMO_AVAILABLE : ammoInBag > 0 ? 0 : -AMMO_AVAILABLE;
            // If we have decent enemy distance at the moment
            goodFit += (accuracy * enemyDistance) < 4000 ? ACCURACY : 0;
            // weapon out ranks where we are now
            goodFit += weaponDistance * weaponDistance >= enemyDistance ? DISTANCE_APPROPRIATE : 0;
        }

        return goodFit;
    }

}
