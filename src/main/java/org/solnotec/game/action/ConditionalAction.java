/*
 * Runs a condition action through a BooleanAction. Once the condition completes, it executes the
 * true or false branch, chosen by the boolean returned from the condition's execute, and from then
 * on updates only that branch. Example: update 1 advances the condition until it completes, update
 * 2 executes the chosen branch, and updates 3 onward update that branch. It never calls
 * setCompleted, so an ActionPlayer keeps it until it is cancelled.
 */
package org.solnotec.game.action;

import org.solnotec.core.TimeStep;

public class ConditionalAction extends Action {

    private Action trueAction;
    private Action falseAction;
    private BooleanAction condition;
    private boolean conditionMet;

    public ConditionalAction( Action condition, Action trueAction, Action falseAction )
    {
        // The wrapper supplies the completion tracking and stored result that the branch choice
        // relies on; both branch actions are dereferenced later and must not be null.
        this.condition = new BooleanAction( condition );
        this.trueAction = trueAction;
        this.falseAction = falseAction;
        conditionMet = false;
    }

    @Override
    protected boolean doCancel() {

        // A branch is cancelled only once the condition has completed, and then only the chosen
        // one. This includes the case where that branch has not been executed yet.
        if ( condition.isCompleted() ) {
            if ( condition.getCondition() ) {
                trueAction.cancel();
            } else {
                falseAction.cancel();
            }
        }

        // Cancelled last, as cancelling resets the result the branch choice reads.
        condition.cancel();

        return true;
    }

    @Override
    protected boolean doExecute() {

        // BooleanAction's doExecute always returns true, so this returns true whatever the
        // condition turns out to be.
        return condition.execute();
    }

    @Override
    protected boolean doUpdate(TimeStep timeStep) {

        if ( condition.isCompleted() && !conditionMet ) {
            if ( condition.getCondition() ) {
                trueAction.execute();
            } else {
                falseAction.execute();
            }
            conditionMet = true;
        } else if ( conditionMet ) {
            if ( condition.getCondition() ) {
                trueAction.update( timeStep );
            } else {
                falseAction.update( timeStep );
            }
        } else {
            condition.update( timeStep );
        }

        // never completed
        return false;
    }

    /**
     * Both branches are reset, whichever one ran, and conditionMet is cleared so the next run
     * chooses a branch again.
     */
    @Override
    protected void doReset() {

        condition.reset();
        conditionMet = false;
        falseAction.reset();
        trueAction.reset();

    }
}
