/*
 * Keeps an on/off flag, on by default, and sends a ToggleEvent through its dispatcher on each
 * setOn call, even when the value is unchanged.
 */
package org.solnotec.game.entity.component;

import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.listeners.events.ToggleEvent;

/**
 * Defines a component that can be turned on and off
 * 
 * 
 */
public class TogglableComponent extends Component {

	private boolean isOn;

	public TogglableComponent(boolean isOn) {
		this.isOn = isOn;
	}

	public TogglableComponent() {
		this(true);
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(Entity entity, boolean isOn) {
		this.isOn = isOn;
		getEventDispatcher().sendNow(new ToggleEvent(this, entity, this.isOn));
	}

	/**
	 * The event is sent with a null entity, so listeners must allow for that.
	 */
	public void setOn(boolean isOn) {
		setOn(null, isOn);
	}
}
