package org.solnotec.core;

import org.solnotec.core.listener.Listener;

/**
 * Listens for when a System has shutdown.
 * 
 * 
 */
public interface ShutdownListener extends Listener {

	/**
	 * When invoked, it is safe to assume this system has finished cleaning up
	 * resources.
	 */
	void onShutdown();

}
