package org.solnotec.shared.util;

import java.util.concurrent.atomic.AtomicLong;

import org.solnotec.core.TimeUnit;

/**
 * This will manage basic segments that need time. This will be used for a lot
 * of the segments of debugging and profiling information.
 * 
 * NOTE, this is not very thread safe. The only thing that is really thread
 * safe about this will be the counter. Please keep in mind this is a
 * short-lived class, and should not be tackled heavily in a massive multi-core
 * environment.
 */
public class Segment {
    
    private String name;
    /**
     * This is atomic so the count stays exact when several threads increment the same segment.
     */
    private AtomicLong occurances;
    /**
     * This is replaced on every start(), so only the latest run can be ended. Calling end() before
     * any start() throws NullPointerException.
     */
    private ExecutionTime currentExecution;
    /**
     * The counter used to generate names for unnamed segments.
     */
    private static volatile long segmentId = 0;
    
    /**
     * Creates a segment with the given name.
     */
    public Segment( String name ) {
        this.name = name;
        this.occurances = new AtomicLong( 0 );
    }
    
    /**
     * This will work just like Segment(name) except that the name of the
     * segment will be a generated name.
     */
    public Segment() {
        this( "Segment #" + segmentId++ );
    }
    
    /**
     * This will create a segment of execution / calculation and will begin a
     * timer for this segment.
     */
    public void start() {
        this.currentExecution = new ExecutionTime( this );
        // start() counts a run on this instance as well, independent of incrementOccurances().
        occurances.getAndIncrement();
    }
    
    /**
     * This will end the segment in which this thread was ran in.
     * 
     * @return The time in nanoseconds that was needed to execute.
     */
    public TimeUnit end() {
        TimeUnit timeToExecute = this.currentExecution.end();
        return timeToExecute;
    }
    
    /**
     * This is a meaningful name of this execution segment. Its a meaningful
     * name to represents an identifier of this execution segment. This is
     * helpful if you had knowledge about an alias mapping to maybe other lines
     * of code / explanation or a base description of the execution segment, it
     * might be easier to remember the meaningful name rather than the code
     * position.
     * 
     * @return A meaningful name for identifying this execution.
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * @return The amount of times this executed, so we can use this in average
     *         calculations.
     */
    public long getOccurances() {
        return this.occurances.get();
    }
    
    /**
     * This will increase the total occurance by 1, this is helpful if you want
     * to start/end instead.
     */
    public void incrementOccurances() {
        occurances.getAndIncrement();
    }
}
