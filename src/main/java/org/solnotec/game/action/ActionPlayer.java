package org.solnotec.game.action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.solnotec.core.TimeStep;

/**
 * Runs two tracks. Queued actions run one at a time, in FIFO order, as the current action.
 * Executed actions all run side by side on every update. Locking only blocks new execute and queue
 * calls.
 */
public class ActionPlayer {
    private Queue<Action> queuedActions;
    private Queue<Action> executeNowActions;
    private List<Action> removeList;

    private PlayerActionListener playerActionListener;
    private Action currentAction;
    private boolean locked;

    public ActionPlayer()
    {
        queuedActions = new LinkedList<>();
        // The iterator of this queue is weakly consistent, so removals while an update loop walks
        // it do not throw ConcurrentModificationException.
        executeNowActions = new LinkedBlockingQueue<>();
        removeList = new ArrayList<>();
        playerActionListener = new PlayerActionListener(this);
        currentAction = null;
        locked = false;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Action getCurrentAction() {
        return currentAction;
    }

    /**
     * Update this action player's internal list of actions.
     *
     * @param timeStep
     */
    public void update( TimeStep timeStep )
    {
        // remove everything from the remove list
        // this must be done here to guarantee that objects no longer
        // being used (ie - completed actions) will not cause null pointer exceptions.
        executeNowActions.removeAll( removeList );
        // Executed actions that complete or cancel are put in removeList by the listener. They are
        // dropped here at the start of the next update, one update after they finish.
        removeList.clear();

        // execute updates
        for ( Action action : executeNowActions )
        {
            action.update( timeStep );
        }

        // start new action if there is no current action and the
        // queued actions are not empty
        if ( currentAction == null && !queuedActions.isEmpty() )
        {
            // The new current action is executed and updated in the same call. If it completes
            // during that call, the listener nulls currentAction, and the next queued action waits
            // for the next update. At most one queued action starts per update.
            currentAction = queuedActions.poll();
            currentAction.execute();
        }

        // update the current action, if it isn't null
        if ( currentAction != null )
        {
            currentAction.update(timeStep);
        }
    }

    /**
     * Convenience function to add an action and execute it in the same step.
     *
     * @param action
     */
    public boolean execute( Action action )
    {
        if ( locked )
        {
            return false;
        }

        addAction( action );
        // The action is added, and the listener attached, before it runs, so an action that
        // completes inside execute still reaches removeList. When locked, nothing is added and
        // false is returned.
        return action.execute();
    }

    /**
     * Add a new action to be run when all previous queued actions have finished.
     *
     * @param action
     */
    public void queue( Action action )
    {
        if ( locked )
        {
            return;
        }

        queueAction( action );
    }

    /**
     * Cancels all executing actions and clears the player immediately.
     */
    public void cancelAndClear() {

        // cancel and remove all actions (clear here would just remove w/o cancelling)
        for ( Action action : executeNowActions )
        {
            // Each cancel fires onCancel, which only adds to removeList; clear() below empties the
            // collections.
            action.cancel();
        }

        // cancel current action if it exists
        if ( currentAction != null )
        {
            currentAction.cancel();
        }

        clear();
    }

    /**
     * Cancel and remove a specific action type from the player.
     *
     * @param actionClass   Class of action to cancel
     */
    public void cancelAction( Class<?> actionClass ) {
        // remove from queued actions and cancel
        Iterator<Action> it = queuedActions.iterator();
        while ( it.hasNext() )
        {
            Action action = it.next();
            if ( action.getClass().equals(actionClass) )
            {
                // Queued actions are cancelled without ever having been executed.
                action.cancel();
                it.remove();
            }
        }

        // remove from executing actions and cancel
        it = executeNowActions.iterator();
        while ( it.hasNext() )
        {
            Action action = it.next();
            if ( action.getClass().equals(actionClass) )
            {
                action.cancel();
                // Matching uses the exact class, so subclasses of actionClass are left alone.
                it.remove();
            }
        }

        // cancel current action
        if ( currentAction != null && currentAction.getClass().equals(actionClass) )
        {
            currentAction.cancel();
            currentAction = null;
        }
    }

    /**
     * Remove a specific action type from the player.
     *
     * @param actionClass   Class of action to remove
     */
    public void removeAction( Class<?> actionClass )
    {
        // remove from queued actions
        Iterator<Action> it = queuedActions.iterator();
        while ( it.hasNext() )
        {
            Action action = it.next();
            if ( action.getClass().equals(actionClass) ) {
                // Unlike cancelAction, this neither cancels nor touches executing actions, and the
                // player's listener stays attached.
                it.remove();
            }
        }

        // remove from current actions
        if ( currentAction != null && currentAction.getClass().equals(actionClass) ) {
            currentAction = null;
        }
    }

    public boolean queued( Class<?> actionClass ) {
        // check index of queued actions
        Iterator<Action> it = queuedActions.iterator();
        while ( it.hasNext() )
        {
            Action action = it.next();
            if ( action.getClass().equals(actionClass) )
            {
                return true;
            }
        }

        // The current action counts as queued.
        return currentAction != null ? currentAction.getClass().equals(actionClass) : false;
    }

    /**
     * Clear the action player of all current and queued actions without
     * cancelling the actions.
     *
     * WARNING: Clear has no warranty as to if the actions will close
     * down properly. Call cancelAndClear() if possible.
     */
    public void clear() {
        // removes all actions at the end of this update step
        currentAction = null;
        // Pending removals are dropped too, so an action executed again before the next update
        // keeps running.
        queuedActions.clear();
        executeNowActions.clear();
        removeList.clear();
    }

    /**
     * @return Number of queued actions excluding the currently executing action.
     */
    public int numberOfQueuedActions() {
        return queuedActions.size();
    }

    /**
     * @return a collection view of queued actions left to be elapsed.
     */
    public Queue<Action> getQueuedActions()
    {
        // Returns the live queue, so changes made through it change the player.
        return queuedActions;
    }

    public Collection<Action> executingActions()
    {
        return executeNowActions;
    }

    private void addAction(Action action) {
        executeNowActions.add(action);
        // Attached on every add, so adding the same action twice attaches the listener twice.
        action.addActionListener(playerActionListener);
    }

    private void queueAction(Action action)
    {
        queuedActions.add(action);
        action.addActionListener(playerActionListener);
    }

    private class PlayerActionListener implements ActionListener {

        ActionPlayer player;

        PlayerActionListener( ActionPlayer player )
        {
            this.player = player;
        }

        private void removeAction( Action action )
        {
            // The current action is released at once. Executing actions are released on the next
            // update.
            if ( player.currentAction == action )
            {
                player.currentAction = null;
            }
            else
            {
                player.removeList.add( action );
            }
        }

        @Override
        public void onCancel( Action action ) {
            removeAction( action );
        }

        @Override
        public void onCompletion( Action action ) {
            removeAction( action );
        }

        @Override
        public void onExecution( Action action ) {
        }
    }
}
