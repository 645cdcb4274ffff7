package org.solnotec.game.entity.component;

import org.solnotec.core.TimeStep;
import org.solnotec.core.listener.EventDispatcher;

/**
 * Represents a component
 * 
 */
public abstract class Component {

	private EventDispatcher eventDispatcher;

	/**
	 * Passing the same dispatcher to several components lets them share listeners.
	 */
	protected Component(EventDispatcher eventDispatcher) {
		this.eventDispatcher = eventDispatcher;
	}

	/**
	 * Each component built this way gets its own dispatcher, so listeners must be attached to each
	 * component separately.
	 */
	protected Component() {
		this(new EventDispatcher());
	}

	public EventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}

	/**
	 * Sometimes components will attach listeners to the entity they are a part of.
	 * 
	 * @param componentable
	 */
	public void register(Components componentable) {
	};

	/**
	 * And sometimes when the component is removed, the listeners will need to be detached
	 * 
	 * @param componentable
	 */
	public void unregister(Components componentable) {
	};

	/**
	 * Does nothing by default. Components are not updated by their entity; an owner that needs
	 * its components updated calls this itself.
	 * 
	 * @param timeStep
	 */
	public void update(TimeStep timeStep) {
	}
}
