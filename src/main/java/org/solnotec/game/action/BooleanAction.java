/*
 * Wraps one action and stores the boolean returned by that action's execute as its condition.
 * Update, cancel and reset are forwarded to the wrapped action, and this action completes once the
 * wrapped action completes. With no wrapped action, the condition stays false and update never
 * completes it.
 */
package org.solnotec.game.action;

import org.solnotec.core.TimeStep;

public class BooleanAction extends Action {

    private boolean condition;
    private Action conditionAction;

    public BooleanAction()
    {
        this( null );
    }

    public BooleanAction( Action action )
    {
        this.condition = false;
        this.conditionAction = action;
    }

    public void setConditionAction( Action action )
    {
        conditionAction = action;
    }

    public boolean getCondition()
    {
        return condition;
    }

    @Override
    protected boolean doCancel() {
        // Cancelling clears the stored result, so anything reading getCondition afterwards sees
        // false.
        condition = false;
        if ( conditionAction != null )
        {
            conditionAction.cancel();
        }
        return true;
    }

    @Override
    protected boolean doExecute() {
        if ( conditionAction != null )
        {
            condition = conditionAction.execute();
        }
        return true;
    }

    @Override
    protected boolean doUpdate(TimeStep timeStep) {
        if ( conditionAction != null )
        {
            conditionAction.update( timeStep );
            // Completion is checked right after forwarding the update, so this action finishes in
            // the same update in which the wrapped action does.
            if ( conditionAction.isCompleted() )
            {
                setCompleted();
            }
        }
        return true;
    }

    @Override
    protected void doReset() {

        // The stored condition is not cleared here; it keeps the last execute result until the
        // next execute or a cancel.
        if ( conditionAction != null )
        {
            conditionAction.reset();
        }

    }
}
