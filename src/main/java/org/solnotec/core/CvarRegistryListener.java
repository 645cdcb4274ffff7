package org.solnotec.core;

import org.solnotec.core.listener.Listener;

/**
 * Listens for CvarRegistries.
 * 
 * 
 */
public interface CvarRegistryListener extends Listener {

	/**
	 * Invoked with the CvarSystem so that cvars can be registered with it.
	 */
	void onRegister(CvarSystem cvars);

}
