/*
 * Event carrying the name of the world file a listener is asked to switch to; the name stays
 * changeable through its setter after construction.
 */
package org.solnotec.core.loader;

import org.solnotec.core.listener.Event;

public class ChangeWorldEvent extends Event {

	private static final long serialVersionUID = -7921466592448420503L;
	
	private String worldFileName;

	public ChangeWorldEvent(Object source, String worldFileName) {
		super(source);
		this.worldFileName = worldFileName;
	}
	
	public String getWorldFileName() {
		return worldFileName;
	}
	
	public void setWorldFileName(String worldFileName) {
		this.worldFileName = worldFileName;
	}

}
