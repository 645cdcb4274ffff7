/*
 * Maps each state class to the per-direction images a model shows in that state; adding a class
 * again replaces its entry, and getState returns null for a class never added.
 */
package org.solnotec.render.model;

import java.util.HashMap;
import java.util.Map;

public class ModelStates {

	private Map<Class<?>, ModelDirections> states;
	
	public ModelStates() {
		states = new HashMap<Class<?>, ModelDirections>();
	}
	
	public void addState(Class<?> stateClass, ModelDirections directions) {
		states.put(stateClass, directions);
	}
	
	public ModelDirections getState(Class<?> stateClass) {
		return states.get(stateClass);
	}
	
	public Map<Class<?>, ModelDirections> getStates() {
		return states;
	}
	
}
