package org.solnotec.game.action;

import java.util.LinkedList;
import java.util.List;

import org.solnotec.core.TimeStep;

/**
 * Runs its actions side by side through a private player and completes once that player is empty.
 */
public class CompositeAction extends Action {

    private ActionPlayer actionPlayer;
    private List<Action> chainedActions;

    public CompositeAction()
    {
        actionPlayer = new ActionPlayer();
        chainedActions = new LinkedList<Action>();
    }

    public void addAction( Action a )
    {
        chainedActions.add( a );
    }

    public void addAll( List<Action> actions )
    {
        chainedActions.addAll( actions );
    }

    @Override
    protected boolean doCancel() {
        actionPlayer.cancelAndClear();
        return true;
    }

    @Override
    protected boolean doExecute() {
        // run all chained actions at once through the internal player
        for ( Action action : chainedActions )
        {
            // The internal player is never locked, so every chained action is executed.
            actionPlayer.execute( action );
        }
        return true;
    }

    @Override
    protected boolean doUpdate(TimeStep timeStep) {

        actionPlayer.update( timeStep );
        // The player drops finished actions one update after they finish. Completion is therefore
        // seen at least one update after the last child ends; an empty composite completes on its
        // first update.
        if ( actionPlayer.getQueuedActions().isEmpty() && actionPlayer.executingActions().isEmpty() )
        {
            setCompleted();
        }
        return true;
    }

    @Override
    protected void doReset() {

        // the player is not reset here
        // as it is assumed at this point, either its done, or cancelled, and either way, it
        // is now empty.
        for ( Action action : chainedActions )
        {
            action.reset();
        }
    }
}
