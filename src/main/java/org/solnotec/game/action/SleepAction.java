package org.solnotec.game.action;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;

/**
 * Does nothing for a given time. The countdown starts on execute and the action completes on the
 * update that uses up the remaining time.
 */
public class SleepAction extends Action {

    private TimeUnit duration;
    private TimeUnit timeLeft;

    public SleepAction( TimeUnit duration )
    {
        // Copied, so the caller's TimeUnit is never counted down.
        this.duration = new TimeUnit( duration );
        this.timeLeft = new TimeUnit( duration );
    }

    @Override
    protected boolean doCancel() {
        return true;
    }

    @Override
    protected boolean doExecute() {
        timeLeft.setTime( duration );
        return true;
    }

    @Override
    protected boolean doUpdate(TimeStep timeStep) {
        TimeUnit.TimeUnitMinus( timeLeft, timeStep.getElapsedTime(), timeLeft );

        if ( timeLeft.lessThanEq( TimeUnit.ZERO ) ) {
            setCompleted();
        }
        return true;
    }

    @Override
    protected void doReset() {
        timeLeft.setTime( duration );
    }
}
