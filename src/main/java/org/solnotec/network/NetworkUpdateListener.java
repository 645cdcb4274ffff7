package org.solnotec.network;

import org.solnotec.core.TimeStep;

/**
 * All interested parties in Network updates implement this interface
 */
public interface NetworkUpdateListener {
	
	/**
	 * AbstractNetwork.update calls this with itself and the step, once per update.
	 */
	void networkUpdate(Network network, TimeStep timeStep);

}
