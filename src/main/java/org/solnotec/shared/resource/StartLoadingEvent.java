package org.solnotec.shared.resource;

import org.solnotec.core.listener.Event;

/**
 * Fired by a loader when it starts loading a resource path.
 */
public class StartLoadingEvent extends Event {
	private static final long serialVersionUID = 1L;

	private String resourcePath;

	public StartLoadingEvent(Object source, String resourcePath) {
		super(source);
		this.resourcePath = resourcePath;
	}

	/**
	 * @return the path of the resource being loaded
	 */
	public String getResourcePath() {
		return resourcePath;
	}
}
