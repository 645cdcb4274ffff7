package org.solnotec.shared.util;

import org.solnotec.core.TimeUnit;

/**
 * This is a helper method for calculating the amount of time it takes for
 * something to execute IN NANOSECONDS. Simply call getBleh and it will give you
 * the information we need for debug purposes.
 */
public class ExecutionTime {
    
    /**
     * startTime is kept as passed in. endTime and executionTime belong to this object and are
     * overwritten by each end() call.
     */
    private TimeUnit startTime, endTime, executionTime;
    private Segment codeSegment;
    
    /**
     * The basic constructor, you will need to call end() to end this!
     * 
     * @param startTime
     *            - The time we consider to be the start of this execution.
     * @param codeSegment
     *            - The name of this action or codeSegment of code you are
     *            timing.
     * 
     */
    public ExecutionTime( TimeUnit startTime, Segment codeSegment ) {
        this.startTime = startTime;
        this.endTime = new TimeUnit();
        this.executionTime = new TimeUnit();
        this.codeSegment = codeSegment;
        this.executionTime = new TimeUnit();
    }
    
    /**
     * The basic constructor, you will need to call end() to end this! This will
     * assume the current time is the starting time.
     * 
     * @param codeSegment
     *            - The action or codeSegment of code you are timing.
     */
    public ExecutionTime( Segment codeSegment ) {
        // The start is taken from System.nanoTime(), which only has meaning as a difference. All
        // times held here are nanoseconds on that clock.
        this( new TimeUnit( System.nanoTime() ), codeSegment );
    }
    
    /**
     * This will get the time this event has ended. This will set the end time
     * and calculate the execution time based of time startTime. The execution
     * will be given in nanoseconds.
     * 
     * @return The execution time of this. Could do get execution time, but i
     *         just wanted this to return something useful?
     */
    public TimeUnit end() {
        endTime.setTime( System.nanoTime() );
        // Elapsed time is end minus start, so a start of 1000 and an end of 4500 gives 3500 ns.
        // Calling end() again recomputes it from the same start.
        executionTime.setTime( endTime.getTime() - startTime.getTime() );
        
        // This returns the stored instance, not a copy, so a later end() changes any value already
        // handed out.
        return executionTime;
    }
    
    /**
     * 
     * @return The amount of time it took this action to execute in NANOSECONDS.
     */
    public TimeUnit getExecutionTime() {
        return executionTime;
    }
    
    /**
     * 
     * @return The starting time in nanoseconds.
     */
    public TimeUnit getStartTime() {
        return startTime;
    }
    
    /**
     * 
     * @return The end time in nanoseconds.
     */
    public TimeUnit getEndTime() {
        return endTime;
    }
    
    /**
     * 
     * @return The segment of this debug execution. I.e. the action or part of
     *         code were timing.
     */
    public Segment getCodeSegment() {
        return codeSegment;
    }
    
}
