package org.solnotec.core;

/**
 * A TimeStep represents all the timing independent values of a system. The only
 * component that is regards to actual system time is in the Kernel. So in
 * classes that do not belong to the kernel, these classes must only work with
 * the timing values passed in the TimeStep object.
 * 
 * 
 */
public class TimeStep {

	private TimeUnit elapsedTime;
	private TimeUnit clockTime;
	private Timer timer;
	private TimeUnit alpha;

	/**
	 * Constructs a TimeStep object.
	 * 
	 * @param timer
	 *            The Kernel Timer.
	 * @param elapsedTime
	 *            The amount of elapsed time per cycle.
	 * @param clockTime
	 *            The amount of time for entire system.
	 * @param alpha
	 *            The interpolation value.
	 */
	public TimeStep(Timer timer, TimeUnit elapsedTime, TimeUnit clockTime,
			TimeUnit alpha) {
		this.elapsedTime = elapsedTime;
		this.clockTime = clockTime;
		this.alpha = alpha;
		this.timer = timer;
	}

	public TimeStep(Timer timer, TimeUnit elapsedTime, TimeUnit clockTime) {
		// Alpha defaults to its own new zero TimeUnit, because setAlpha changes the alpha object
		// in place.
		this(timer, elapsedTime, clockTime, new TimeUnit(TimeUnit.ZERO));
	}

	/**
	 * A copy constructor.
	 * 
	 * @param timeStep
	 *            A time step to be copied.
	 */
	public TimeStep(TimeStep timeStep) {
		// The copy shares the timer and all three TimeUnit objects, so setAlpha on either step
		// changes the alpha of both.
		this(timeStep.timer, timeStep.elapsedTime, timeStep.clockTime,
				timeStep.alpha);
	}

	/**
	 * Gets the amount of elapsed time per cycle.
	 * 
	 * @return The amount of elapsed time per cycle.
	 */
	public TimeUnit getElapsedTime() {
		return elapsedTime;
	}

	/**
	 * Gets the current system time.
	 * 
	 * @return The current system time.
	 */
	public TimeUnit getTime() {
		// Reads the timer on every call, so two calls within one step can return different times.
		return timer.getTimeUnit();
	}

	/**
	 * Gets the Game clock time.
	 * 
	 * @return The global game clock time.
	 */
	public TimeUnit getGameClock() {
		return clockTime;
	}

	/**
	 * Gets the current alpha value.
	 * 
	 * @return The current alpha value.
	 */
	public TimeUnit getAlpha() {
		return alpha;
	}

	/**
	 * Package-private, so only core classes can change alpha.
	 */
	void setAlpha(long value) {
		alpha.setTime(value);
	}

	/**
	 * Creates a copy of this TimeStep whose getTime() keeps returning the
	 * system time taken when the snapshot was made.
	 * 
	 * @return A snapshot of this TimeStep.
	 */
	public TimeStep snapshot() {
		// The time is taken once, here. Every later getTime() on the snapshot returns this same
		// object, while its other fields are still shared with this step.
		final TimeUnit snapshotTime = timer.getTimeUnit();
		return new TimeStep(this) {
			@Override
			public TimeUnit getTime() {
				return snapshotTime;
			}
		};
	}

}
