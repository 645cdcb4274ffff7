/*
 * Switches the entity to the attack-idle state using only the inherited state-action behaviour.
 */
package oscar.entity.states.actions;

import org.solnotec.game.entity.Entity;

import oscar.entity.states.AttackIdleState;

public class AttackIdleAction extends StateAction {

    public AttackIdleAction(Entity entity) {
        super(entity, AttackIdleState.class);
    }

}
