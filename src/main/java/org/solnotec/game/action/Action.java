package org.solnotec.game.action;

import java.util.ArrayList;
import java.util.List;

import org.solnotec.core.TimeStep;

/**
 * An Action is a task or an animation to be executed by some specified concrete class.  Actions can be:
 *
 * A) executed immediately as implemented by the doExecute function, B) executed over multiple frames, or C) doing
 * something similar to either A) or B) repetitively, like continuously looking for a certain condition to be met,
 * then executing another action.
 *
 * ActionPlayer is a mechanism for queuing up Actions.
 *
 * Listeners will be notified of Action cancellations, executions and completions, and can then respond accordingly
 * to the event.
 */
public abstract class Action {
    /**
     * The same listener may be added twice and is then notified twice.
     */
    private List<ActionListener> actionListeners = new ArrayList<>();
    private boolean isCompleted = false;
    private Action nextAction;

    protected Action()
    {
    }

    public Action getNextAction() {
        return nextAction;
    }

    public void setNextAction(Action nextAction) {
        this.nextAction = nextAction;
    }

    /**
     * Returns whether this action has finished.
     *
     * Note: An Action where isCompleted() == true will automatically
     * be removed from an ActionPlayer.
     *
     * @return boolean
     */
    public boolean isCompleted()
    {
        return isCompleted;
    }

    /**
     * Function that tells the action player this action has completed.  Completion means that anything following this
     * action's execution may start.  Clients may safely call this function, but if it is called the action will
     * immediately be elapsing and subsequent actions starting.
     */
    protected void setCompleted()
    {
        this.isCompleted = true;
        // The flag is set before listeners run, so they see the action as completed.
        // ActionPlayer's listener drops it at this point.
        fireCompletionEvent();
    }

    protected void setIncomplete()
    {
        // Unlike setCompleted, this fires no event.
        this.isCompleted = false;
    }

    /**
     * Action-specific code when a request is made for the Action to cancel.
     * An action does not require implementation to be cancelable, but implementers should be prepared
     * to be told to cancel the current action and "clean-up" gracefully.
     *
     * Any additional resources should be released.
     *
     * @return TRUE  if this action really did get cancelled.
     */
    public boolean cancel()
    {
        boolean result = doCancel();
        // The cancel event fires whatever doCancel returns, and cancelling does not change
        // isCompleted.
        fireCancelEvent();
        return result;
    }

    public void reset()
    {
        // Clears the flag without firing events; attached listeners stay attached.
        isCompleted = false;
        doReset();
    }

    /**
     * The idea here is that the update only gets called on an Action if it hasn't completed.  There are some
     * Action types where this is needed: for example, a WalkToAction where the Entity is walking until it
     * gets to the desired location.
     *
     * An ActionPlayer calls this automatically for the actions it holds.
     *
     * @param timeStep
     * @return
     */
    public boolean update( TimeStep timeStep )
    {
        boolean result = false;

        // A completed action skips doUpdate and reports false.
        if ( !isCompleted() )
        {
            result = doUpdate(timeStep);
        }

        return result;
    }

    public boolean execute()
    {
        boolean result = doExecute();
        // The execution event comes after doExecute. If doExecute calls setCompleted, as
        // CancelAction does, listeners get onCompletion before onExecution.
        fireExecutionEvent();
        return result;
    }


    protected abstract boolean doCancel();
    protected abstract void doReset();
    protected abstract boolean doUpdate( TimeStep timeStep );
    protected abstract boolean doExecute();

    public void addActionListener( ActionListener listener )
    {
        actionListeners.add( listener );
    }

    public void removeActionListener( ActionListener listener )
    {
        actionListeners.remove( listener );
    }

    private void fireCancelEvent()
    {
        int size = actionListeners.size();
        // The size is read once, so a listener added during dispatch is not notified in this pass.
        for( int i = 0; i < size; i++ )
        {
            ActionListener listener = actionListeners.get( i );
            listener.onCancel( this );
        }
    }

    private void fireCompletionEvent()
    {
        int size = actionListeners.size();
        for( int i = 0; i < size; i++ )
        {
            ActionListener listener = actionListeners.get( i );
            listener.onCompletion( this );
        }
    }

    private void fireExecutionEvent()
    {
        int size = actionListeners.size();
        for( int i = 0; i < size; i++ )
        {
            ActionListener listener = actionListeners.get( i );
            listener.onExecution( this );
        }
    }
}
