package org.solnotec.game.action;

import org.solnotec.core.TimeStep;

/**
 * A queue of actions run one after another. Nothing adds actions to it, so it is always empty:
 * it completes on its first update.
 */
public class QueueAction extends Action {

    public QueueAction()
    {
    }

    @Override
    protected boolean doCancel() {
        return true;
    }

    @Override
    protected boolean doExecute() {
        return true;
    }

    @Override
    protected boolean doUpdate(TimeStep timeStep) {
        // nothing queued, so nothing left to run
        setCompleted();
        return true;
    }

    @Override
    protected void doReset() {
        // nothing to reset
    }
}
