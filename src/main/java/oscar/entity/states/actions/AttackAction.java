/*
 * Adds the attack state to the entity's state machine as a concurrent state on execute and removes
 * it on cancel, so the current state stays in place rather than being replaced.
 */
package oscar.entity.states.actions;

import org.solnotec.game.entity.Entity;

import oscar.entity.states.AttackState;

public class AttackAction extends StateAction {

    public AttackAction(Entity entity) {
        super(entity, AttackState.class);
    }

    @Override
    protected boolean doCancel() {
        getEntity().getFsm().removeConcurrentState(AttackState.class);
        return true;
    }

    @Override
    protected boolean doExecute() {
        //changing state as an optional secondary state.
        getEntity().getFsm().addConcurrentState(AttackState.class);
        return true;
    }

}
