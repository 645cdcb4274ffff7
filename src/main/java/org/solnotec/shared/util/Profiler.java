package org.solnotec.shared.util;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.solnotec.core.TimeUnit;

/**
 * A high level class for profiling information on things we are guessing. This
 * is a class you could use to see what parts of the game being run is taking so
 * dang long.
 * 
 * NOTE, THIS IS PRETTY SLOW!
 */
public class Profiler {
    
    public static void report( Appendable writer ) {
        
    }
    
    /**
     * A core segment of code
     */
    private static ConcurrentMap< String, Segment > profiledSegments = new ConcurrentHashMap< String, Segment >();
    /**
     * The total time each segment has taken to execute.
     */
    private static Map< String, TimeUnit > totalExecutionTime = new ConcurrentHashMap< String, TimeUnit >();
    
    /**
     * A list of samples the code has ran in nanoseconds.
     */
    private static Map< String, List< TimeUnit >> avgExecutionTime = new ConcurrentHashMap< String, List< TimeUnit >>();
    
    class Sample {
        List< TimeUnit > samples;
    }
    
    /**
     * The counter used to generate names for unnamed code segments.
     */
    private static volatile long segmentId = 0;
    /**
     * Only the most recent 50 durations for each name go into the printed average.
     */
    private static final int SAMPLE_SIZE = 50;
    
    /**
     * A stack of current execution pointers. I.e. to keep track of were
     * everything is. Each thread has its own, so end() pops the segment its
     * own thread started.
     */
    private static ThreadLocal< Stack< Segment >> executionStack = ThreadLocal.withInitial( Stack::new );
    
    /**
     * This will start a segment of code to be profiled under the given name.
     * This is really helpful when you are trying to figure out what part of
     * the code is taking so long. Note this is pretty slow... So you might need
     * to get the errr performance improved.
     */
    public static void start( String codeName ) {
        // A new Segment is made on every call, and it is the one pushed and timed. The map keeps
        // only the first Segment seen for each name.
        Segment codeSegment = new Segment( codeName );
        
        if ( !profiledSegments.containsKey( codeName ) ) {
            profiledSegments.put( codeName, codeSegment );
        }
        Segment firstSegment = profiledSegments.get( codeName );
        // Occurrences are counted on the stored Segment, so the count builds up across every run
        // of the same name.
        firstSegment.incrementOccurances();
        
        if ( !totalExecutionTime.containsKey( codeName ) ) {
            totalExecutionTime.put( codeName, new TimeUnit() );
        }
        if ( !avgExecutionTime.containsKey( codeName ) ) {
            List< TimeUnit > samples = new LinkedList< TimeUnit >();
            avgExecutionTime.put( codeName, samples );
        }
        
        // The timer starts as the very last step, so the bookkeeping above is not part of the
        // measured time.
        executionStack.get().push( codeSegment );
        codeSegment.start();
    }
    
    /**
     * This will work just like start(name) except that the name of the segment
     * will be a generated name.
     */
    public static void start() {
        // Generated names differ on each call, so every unnamed segment gets its own entries in
        // all three maps.
        long id;
        synchronized ( Profiler.class ) {
            id = segmentId++;
        }
        start( "Segment #" + id );
    }
    
    /**
     * This will end the current segment ran in the profiler. This will
     * calculate the amount of time it takes for this bit to execute in
     * nanoseconds.
     */
    public static void end() {
        // Calling end() with nothing started does nothing. Each end() pairs with the most recent
        // start() of the same thread, last in, first out, so nested segments must end innermost
        // first.
        if ( !executionStack.get().isEmpty() ) {
            Segment codeSegment = executionStack.get().pop();
            TimeUnit executionTime = codeSegment.end();
            TimeUnit executionTimeForSegment = totalExecutionTime
                    .get( codeSegment.getName() );
            synchronized ( executionTimeForSegment ) {
                TimeUnit.TimeUnitPlus( executionTimeForSegment, executionTime,
                        executionTimeForSegment );
            }
            List< TimeUnit > samples = avgExecutionTime
                    .get( codeSegment.getName() );
            synchronized ( samples ) {
                samples.add( executionTime );
                // Once the 51st sample arrives the oldest is dropped, keeping a window of 50.
                if ( samples.size() > SAMPLE_SIZE ) {
                    samples.remove( 0 );
                }
                long sum = 0;
                for ( int i = 0; i < samples.size(); i++ ) {
                    sum += samples.get( i ).getTime();
                }
                // This prints an integer average in nanoseconds, truncated. Samples of 100, 200
                // and 301 print 200.
                System.out.println( codeSegment.getName() + " ran in: "
                        + ( sum / samples.size() ) );
            }
        }
    }
    
}
