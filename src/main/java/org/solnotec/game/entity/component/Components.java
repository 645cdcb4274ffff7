package org.solnotec.game.entity.component;

import java.util.HashMap;
import java.util.Map;

/**
 * A container used to hold and keep track of all the components for the entity
 * 
 * 
 */
public class Components {
	private Map<Class<?>, Component> components;

	/**
	 * Constructs the components to be associated with the entity
	 * 
	 */
	public Components() {
		components = new HashMap<Class<?>, Component>();
	}

	/**
	 * Does the entity have the given component
	 * 
	 * @param component The component to search for
	 * @return True if the component is associated with the entity (false if not)
	 */
	public boolean hasComponent(Class<?> component) {
		return components.containsKey(component);
	}

	/**
	 * Retrieve the component for the entity
	 * 
	 * @param component The component to grab
	 * @return The component that we want, or null if it is not present
	 */
	public <C extends Component> C getComponent(Class<?> component) {
		// Unchecked cast; a mismatched C fails with ClassCastException at the caller's assignment,
		// not here.
		return (C) components.get(component);
	}

	/**
	 * Add a component to the components container
	 * 
	 * @param component The component to add
	 * @return This components object for easy chaining operation
	 */
	public Components addComponent(Component component) {
		// Keyed by the exact runtime class, so a second component of the same class replaces the
		// first, which is unregistered, and a lookup by superclass finds nothing.
		Component replaced = components.put(component.getClass(), component);
		if (replaced != null && replaced != component) {
			replaced.unregister(this);
		}
		// register runs after the put, so the component can already find itself in the container
		// while attaching listeners.
		component.register(this);
		return this;
	}

	/**
	 * Remove a component from the container
	 * 
	 * @param component The component to remove
	 * @return This components object for easy chaining operation
	 */
	public Components removeComponent(Class<?> component) {
		Component c = components.remove(component);

		// Removing a class that was never added does nothing.
		if (c != null) {
			c.unregister(this);
		}

		return this;
	}

	/**
	 * Remove all the components from the container
	 */
	public void removeAllComponents() {
		for (Component c : components.values()) {
			c.unregister(this);
		}
		components.clear();
	}
}
