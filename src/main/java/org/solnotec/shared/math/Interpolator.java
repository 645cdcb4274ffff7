package org.solnotec.shared.math;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.game.util.GameClockTimer;

/**
 * Class for interpolating an object from an initial position
 * to a final position with an initial speed on a certain
 * amount of time.
 *
 */
public class Interpolator {
	/**
	 * speed is a copy of the caller's initSpeed object.
	 */
	private Vector2f position;
	private Vector2f speed;
	private Vector2f acceleration;
	private Vector2f startPosition;

	private GameClockTimer clockTimer;
	
	public Interpolator(Vector2f startPosition, Vector2f initSpeed, TimeUnit time) {
		position = startPosition.createClone();
		this.startPosition = position.createClone();
		speed = initSpeed.createClone();
		clockTimer = new GameClockTimer(time);
		acceleration = new Vector2f();
		float pointTime = time.asFloat();
		if (pointTime == 0.0f) // fix so there's no divide by zero
		{
			pointTime = 1.0f;
		}
		final Vector2f landedPoint = new Vector2f();
		// landedPoint ends as initSpeed * t, since position equals startPosition here. Example:
		// speed (2,0) and t 4 give (8,0), and acceleration 8 / (16 / 4) = (2,0).
		Vector2f.Vector2fMA(startPosition, initSpeed, pointTime, landedPoint);
		Vector2f.Vector2fSubtract(landedPoint, position, landedPoint);
		// a = landedPoint / (t^2 / 4)
		Vector2f.Vector2fDiv(landedPoint, (pointTime * pointTime) / 4.0f, acceleration);
	}
	
	public Interpolator(Vector2f initSpeed, TimeUnit time) {
		this(new Vector2f(), initSpeed, time);
	}
	
	public void start() {
		start(position);
	}
	
	public void start(Vector2f newStartPoint) {
		position.set(newStartPoint);
		startPosition.set(position);
		clockTimer.reset();
		clockTimer.start();
	}
	
	public void update(TimeStep step) {
		// Does nothing before start() or once the timer has run out.
		if (!started() || isDone())
			return;

		clockTimer.update(step);
		
		// Speed rises by acceleration * step while at least half the duration remains, and falls
		// by it afterwards.
		float remainingTime = clockTimer.getTimeRemaining().asFloat();
		float fullTime = clockTimer.getDuration().asFloat();
		float elaspedTime = step.getElapsedTime().asFloat();

		// v = v0 - at if t > l/2
		// v = v0 + at if t <= l/2
		if (remainingTime < (fullTime / 2.0f))
			Vector2f.Vector2fMS(speed, acceleration, elaspedTime, speed);
		else
			Vector2f.Vector2fMA(speed, acceleration, elaspedTime, speed);
		// s = s + vt
        Vector2f.Vector2fMA(position, speed, elaspedTime, position);
	}
	
	public Vector2f getPosition() {
		return position;
	}
	
	public boolean isDone() {
		return clockTimer.time();
	}
	
	public boolean started() {
		return clockTimer.isActive();
	}
}
