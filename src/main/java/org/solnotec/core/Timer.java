/*
 * Abstract clock whose subclasses supply the raw time and its resolution. getTimeUnit wraps the
 * raw time in one reused TimeUnit, so each call overwrites the object returned by the previous
 * call.
 */
package org.solnotec.core;

/**
 * Timer base class
 *
 */
public abstract class Timer
{
	private TimeUnit currentTime;
	
    protected Timer()
    {
    	currentTime = new TimeUnit();
    }
    
    public abstract long getTime();
    
    public abstract long getTimeResolution();
    
    public TimeUnit getTimeUnit()
    {
    	currentTime.setTime(this.getTime());
    	return currentTime;
    }
}
