/*
 * Holds a time value as a signed count of microseconds. It converts to and from float
 * milliseconds, compares against other instances or raw counts, and does addition and subtraction.
 * The instance methods minus and plus return a new object each time. The static TimeUnitMinus and
 * TimeUnitPlus helpers write the result into a destination the caller supplies.
 */
package org.solnotec.core;

/**
 * Main class to facilitate timing.
 *
 */
public class TimeUnit
{
	/**
	 * Microseconds; every setter and operator reads or writes this count directly.
	 */
	private long time;	// in microseconds
	
	public static final TimeUnit ZERO = new TimeUnit(0);
	
    public TimeUnit(long time) {
        setTime(time);
    }
    
    /**
     * The float argument is read as milliseconds, not microseconds.
     */
    public TimeUnit(float ms) {
    	setTime(ms);
    }
    
    public TimeUnit(TimeUnit time)
    {
    	setTime(time);
    }
    
    public TimeUnit()
    {
    	this(0);
    }
    
    public void setTime(long time)
    {
    	this.time = time;
    }
    
    public void setTime(float msec) {
    	// Milliseconds are scaled to microseconds and truncated toward zero, e.g. 1.5f gives 1500
    	// and 0.0009f gives 0.
    	time = (long)(msec * 1000.0f);
    }
    
    public void setTime(TimeUnit time)
    {
    	this.time = time.time;
    }
    
    public void toZero()
    {
    	time = 0;
    }
    
    public long getTime()
    {
    	return time;
    }
    
    public float asFloat() {
    	// Inverse of the float setter, e.g. 1500 microseconds gives 1.5f milliseconds.
    	return (float)time / 1000.0f;
    }

    @Override
	public String toString(){
        // Shows the raw microsecond count, e.g. "[ 1500 ]".
        return new StringBuilder().append("[ ")
                                .append(time)
                                .append(" ]")
                                .toString();
    }
    
    public TimeUnit minus(TimeUnit timeUnit)
    {
    	// Plain long arithmetic, so a result past the long range wraps silently; this holds for
    	// plus and the static helpers too.
    	long unit = this.time - timeUnit.time;
    	return new TimeUnit(unit);
    }
    
    public TimeUnit plus(TimeUnit timeUnit)
    {
    	long unit = this.time + timeUnit.time;
    	return new TimeUnit(unit);
    }
    
    public boolean lessThan(TimeUnit timeUnit)
    {
    	if (time < timeUnit.time) return true;
    	return false;
    }
    
    public boolean lessThanEq(TimeUnit timeUnit)
    {
    	if (time <= timeUnit.time) return true;
    	return false;
    }
    
    public boolean greaterThan(TimeUnit timeUnit)
    {
    	if (time > timeUnit.time) return true;
    	return false;
    }
    
    public boolean greaterThanEq(TimeUnit timeUnit)
    {
    	if (time >= timeUnit.time) return true;
    	return false;
    }
    
    /**
     * These overloads compare against a raw microsecond count rather than another TimeUnit.
     */
    public boolean lessThan(long time)
    {
    	if (this.time < time) return true;
    	return false;
    }
    
    public boolean lessThanEq(long time)
    {
    	if (this.time <= time) return true;
    	return false;
    }
    
    public boolean greaterThan(long time)
    {
    	if (this.time > time) return true;
    	return false;
    }
    
    public boolean greaterThanEq(long time)
    {
    	if (this.time >= time) return true;
    	return false;
    }
    
    public boolean equal(TimeUnit timeUnit)
    {
    	if (time == timeUnit.time) return true;
    	return false;
    }
    
    //--------------------------------------------------------------------------------------
    
    public static void TimeUnitMinus(TimeUnit a, TimeUnit b, TimeUnit dest)
    {
    	// Both operands are read before dest is set, so dest may be the same object as a or b.
    	dest.setTime(a.time - b.time);
    }
    
    public static void TimeUnitPlus(TimeUnit a, TimeUnit b, TimeUnit dest)
    {
    	dest.setTime(a.time + b.time);
    }
    
    public static void TimeUnitMinus(TimeUnit a, long time, TimeUnit dest)
    {
    	dest.setTime(a.time - time);
    }
    
    public static void TimeUnitPlus(TimeUnit a, long time, TimeUnit dest)
    {
    	dest.setTime(a.time + time);
    }
}
