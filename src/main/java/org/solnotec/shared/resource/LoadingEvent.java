package org.solnotec.shared.resource;

import org.solnotec.core.listener.Event;

/**
 * Fired by a loader when a resource has been loaded, or when a whole load has finished.
 */
public class LoadingEvent extends Event {
	private static final long serialVersionUID = 1L;

	private Resource resource;

	public LoadingEvent(Object source, Resource resource) {
		super(source);
		this.resource = resource;
	}

	/**
	 * @return the loaded resource
	 */
	public Resource getResource() {
		return resource;
	}
}
