package org.solnotec.game.action;

import org.solnotec.core.TimeStep;

public class CancelAction extends Action {

    private Action action;

    public CancelAction( Action action )
    {
        this.action = action;
    }

    @Override
    protected boolean doCancel() {
        // do nothing
        return true;
    }

    @Override
    protected boolean doExecute() {
        // cancel and set completed
        boolean result = this.action.cancel();
        setCompleted();
        return result;
    }

    @Override
    protected void doReset() {
        // implement this to complete the Action contract
    }

    @Override
    protected boolean doUpdate(TimeStep timeStep) {
        // do nothing
        return true;
    }
}
