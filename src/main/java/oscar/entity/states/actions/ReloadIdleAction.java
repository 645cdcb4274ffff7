/*
 * Replaces the entity's current state with the reloading state through the plain inherited
 * state-action behaviour.
 */
package oscar.entity.states.actions;

import org.solnotec.game.entity.Entity;

import oscar.entity.states.ReloadingState;

public class ReloadIdleAction extends StateAction {

    public ReloadIdleAction(Entity entity) {
        super(entity, ReloadingState.class);
    }

}
