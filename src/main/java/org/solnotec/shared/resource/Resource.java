package org.solnotec.shared.resource;

import org.solnotec.shared.Id;

/**
 * Abstract class for resources.
 * A resource provide a file's data
 * in a usable format.
 */
public abstract class Resource extends Id {
	private String path;
	
	protected Resource() {
	}
		
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getPath() {
		return path;
	}
	
	/**
	 * Called by ResourcePool on remove() and clear(), but not on detach().
	 */
	protected abstract void destroy();
}
