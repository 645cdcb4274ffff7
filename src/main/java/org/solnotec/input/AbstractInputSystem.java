package org.solnotec.input;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.shared.math.Vector2f;

/**
 * An Abstract Implementation of the InputSystem interface, that takes care of
 * managing mouse, keyevent, and the key event handling system.
 */
public abstract class AbstractInputSystem implements InputSystem {
	/**
	 * A key that holds information on whether the key is down or not, and the
	 * next delay until a KeyPressed event is fired (based on the last proccess
	 * event delta).
	 */
	private class Key {
		/**
		 * nextTime counts up toward the next repeat and totalTime counts up toward KEY_DELAY; both
		 * are cleared on press and release.
		 */
		boolean isDown;
		TimeUnit nextTime;
		TimeUnit totalTime;

		public Key() {
			isDown = false;
			nextTime = new TimeUnit(); // next delay
			totalTime = new TimeUnit(); // total down time
		}
	}

	/** Number of Keys Used by the InputSystem */
	private Key[] keyboardKeys = new Key[323];
	/** Every NEXT_TIME interval there is a key press event. */
	private final static TimeUnit NEXT_TIME = new TimeUnit(0.039f); // 0.039f seconds.
	/** Initial delay before a held key starts repeating. */
	private final static TimeUnit KEY_DELAY = new TimeUnit(0.5f).minus(AbstractInputSystem.NEXT_TIME);
	/** The Mouse Position used in motion events */
	private Vector2f mousePosition = new Vector2f();

	private List<KeyListener> keyListeners;
	private List<MouseListener> mouseListeners;

	/**
	 * Every one of the 323 slots is filled, so processKeyboardEvents never meets a null key.
	 */
	protected AbstractInputSystem() {
		this.setKeyListeners(new LinkedList<KeyListener>());
		this.setMouseListeners(new LinkedList<MouseListener>());
		// initialize our key array.
		for (int i = 0; i < 323; i++) {
			keyboardKeys[i] = new Key();
		}
	}

	public void addKeyListener(KeyListener listener) {
		this.getKeyListeners().add(listener);
	}

	public void addMouseListener(MouseListener listener) {
		this.getMouseListeners().add(listener);
	}

	public void removeKeyListener(KeyListener listener) {
		this.getKeyListeners().remove(listener);
	}

	public void removeMouseListener(MouseListener listener) {
		this.getMouseListeners().remove(listener);
	}

	private void setKeyListeners(List<KeyListener> kListeners) {
		keyListeners = kListeners;
	}

	protected List<KeyListener> getKeyListeners() {
		return keyListeners;
	}

	private void setMouseListeners(List<MouseListener> mListeners) {
		mouseListeners = mListeners;
	}

	protected List<MouseListener> getMouseListeners() {
		return mouseListeners;
	}

	/**
	 * Call once per step so that held keys accumulate time and produce repeat presses.
	 */
	protected void processKeysHeld(TimeStep timeStep) {
		for (int i = 0; i < keyboardKeys.length; i++) {
			Key key = keyboardKeys[i];
			if (key != null && key.isDown) {
				processKeyboardEvents(timeStep, i, true);
			}
		}
	}

	/**
	 * Processes all the Mouse Events
	 * 
	 * @param timeStep
	 * @param position
	 * @param button
	 * @param down
	 */
	protected void processMouseEvents(Vector2f position, int button, boolean down, TimeStep timeStep) {
		MouseEvent event = new MouseEvent(this, button, position);
		processMouseEvent(event, down);
	}

	/**
	 * Processes mouse motion events
	 * 
	 * @param timeStep
	 * @param position
	 */
	protected void processMouseMotionEvents(TimeStep timeStep, Vector2f position) {
		// Motion is reported only when the position changes. The given object is stored by
		// reference, so a caller that changes it afterwards changes the next comparison.
		if (!mousePosition.equals(position)) {
			// Motion events always carry button 0.
			MouseEvent event = new MouseEvent(this, 0, position);
			processMouseMotionEvent(event);
			mousePosition = position;
		}
	}

	/**
	 * Processes all the Keyboard Events
	 * 
	 * @param timeStep
	 * @param key
	 * @param down
	 */
	protected void processKeyboardEvents(TimeStep timeStep, int key, boolean down) {
		// Key code 0 and codes outside 1..322 are ignored.
		if (key > 0 && key < keyboardKeys.length) {
			Key keyEvent = keyboardKeys[key];
			if (down) {
				// The first down report fires a press right away. Later down reports for the same
				// key only advance the repeat timers.
				if (!keyEvent.isDown) {
					keyEvent.isDown = true;
					keyEvent.nextTime.toZero();
					keyEvent.totalTime.toZero();

					KeyEvent event = new KeyEvent(this, key);
					processKeyEvent(event, true);
				}
				else if (keyEvent.totalTime.lessThanEq(KEY_DELAY)) {
					TimeUnit.TimeUnitPlus(keyEvent.totalTime, timeStep.getElapsedTime(), keyEvent.totalTime);
				}
				else if (keyEvent.totalTime.greaterThan(KEY_DELAY)) {
					// Repeat pacing depends on the frame rate because the leftover time is
					// discarded. At 1/60s steps nextTime exceeds 0.039 on the third step (0.05),
					// so a repeat fires every third frame.
					TimeUnit.TimeUnitPlus(keyEvent.nextTime, timeStep.getElapsedTime(), keyEvent.nextTime);
					if (keyEvent.nextTime.greaterThan(NEXT_TIME)) {
						keyEvent.nextTime.toZero();

						KeyEvent event = new KeyEvent(this, key);
						processKeyEvent(event, true);
					}
				}
			}
			else { // key is not down
				// A release fires keyReleased even if the key was not recorded as down.
				keyEvent.isDown = false;
				keyEvent.nextTime.toZero();
				keyEvent.totalTime.toZero();

				KeyEvent event = new KeyEvent(this, key);
				processKeyEvent(event, false);
			}
		}
	}

	/**
	 * Called when a keyboard activity occurs.
	 * 
	 * @param event
	 *            The event that stores all the data for an activity.
	 * @param keyPressed
	 *            <b>true</b> if the key was pressed, or <b>false</b> if it was
	 *            released.
	 */
	protected void processKeyEvent(KeyEvent event, boolean keyPressed) {
		// Listeners run in the order they were added, and the first to consume the event stops the
		// rest. Adding or removing listeners from inside a callback changes the LinkedList during
		// iteration, and its iterator fails fast.
		List<KeyListener> listeners = getKeyListeners();
		Iterator<KeyListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			KeyListener l = iterator.next();
			if (keyPressed) {
				l.keyPressed(event);
			}
			else {
				l.keyReleased(event);
			}
			if (event.isConsumed()) {
				break;
			}
		}
	}

	/**
	 * Called when a mouse activity occurs.
	 * 
	 * @param buttonPressed
	 *            <b>true</b> if the key was pressed, or <b>false</b> if it was
	 *            released.
	 * @param event
	 *            The event that stores all the data for an activity.
	 */
	protected void processMouseEvent(MouseEvent event, boolean buttonPressed) {
		List<MouseListener> listeners = getMouseListeners();
		Iterator<MouseListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			MouseListener l = iterator.next();
			if (buttonPressed) {
				l.mouseButtonPressed(event);
			}
			else {
				l.mouseButtonReleased(event);
			}
			if (event.isConsumed()) {
				break;
			}
		}
	}

	/**
	 * Called when a mouse activity occurs.
	 * 
	 * @param event
	 *            The event that stores all the data for an activity.
	 */
	protected void processMouseMotionEvent(MouseEvent event) {
		// Motion events go to every listener; consuming them does not stop dispatch.
		List<MouseListener> listeners = getMouseListeners();
		Iterator<MouseListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			MouseListener l = iterator.next();
			l.mouseMotion(event);
		}
	}
}
