/*
 * Adds the reloading state as a concurrent state of the entity's state machine on execute and
 * removes it on cancel, leaving the current state in place rather than replacing it.
 */
package oscar.entity.states.actions;

import org.solnotec.game.entity.Entity;

import oscar.entity.states.ReloadingState;

public class ReloadAction extends StateAction {

    public ReloadAction(Entity entity) {
        super(entity, ReloadingState.class);
    }

    @Override
    protected boolean doCancel() {
        getEntity().getFsm().removeConcurrentState(ReloadingState.class);
        return true;
    }

    @Override
    protected boolean doExecute() {
        //changing state as an optional secondary state.
        getEntity().getFsm().addConcurrentState(ReloadingState.class);
        return true;
    }

}
