/*
 * Counts a duration down by each step's elapsed time while running, keeping the time remaining and
 * the time passed, and reports when the remaining time reaches zero. The constructor stops the
 * timer, so update does nothing until start is called, and stop rewinds it to the full duration.
 */
package org.solnotec.game.util;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;

public class GameClockTimer {
	private TimeUnit duration;
	private TimeUnit timeRemaining;
	private TimeUnit timePassed;
	
	private boolean started;
	private boolean stopped;
	private boolean paused;

	public GameClockTimer(TimeUnit duration){
		timeRemaining = new TimeUnit();
		this.duration = new TimeUnit();
		this.timePassed = new TimeUnit();
		
		setTimer(duration);
		this.stop();
	}

	public TimeUnit getTimeRemaining(){
		return timeRemaining;
	}
	
	public TimeUnit getDuration(){
		return this.duration;
	}

	public TimeUnit getTimePassed() {
		return timePassed;
	}
	
	/**
	 * Runs only while started and neither paused nor stopped. Remaining drops by the elapsed time,
	 * then passed becomes duration minus remaining: a 5 s duration with 3 s left gives 2 s passed.
	 */
	public void update(TimeStep timeStep){
		if(this.isActive()){
			TimeUnit.TimeUnitMinus(timeRemaining, timeStep.getElapsedTime(), timeRemaining);
			TimeUnit.TimeUnitMinus(duration, timeRemaining, timePassed);
		}
	}

	public void reset(){
		this.timeRemaining.setTime(this.duration);
		this.timePassed.toZero();
	}

	public void setTimer(TimeUnit duration){
		this.timeRemaining.setTime(duration);
		this.duration.setTime(duration);
		this.timePassed.toZero();
	}

	/**
	 * Stays true after expiry until reset, setTimer or stop restores the remaining time, but reads
	 * false while paused or stopped.
	 */
	public boolean time(){
		if(timeRemaining.lessThanEq(TimeUnit.ZERO)){
			if(!this.isStopped() && !this.isPaused()){
				return true;
			}
		}
		return false;
	}

	public void start(){
		started = true;
		stopped = false;
		paused = false;
	}

	public void stop(){
		stopped = true;
		started = false;
		paused = false;
		this.reset();
	}

	/**
	 * Ignored unless started, so a stopped timer cannot be paused.
	 */
	public void pause(){
		if(started){
			paused = true;
		}
	}

	/**
	 * Goes through start, so it also starts a timer that was stopped.
	 */
	public void resume(){
		this.start();
	}

	public boolean isStopped() {
		return stopped;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isActive(){
		if(!paused && !stopped && started){
			return true;
		}
		return false;
	}
}
