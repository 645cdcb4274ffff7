package org.solnotec.core;

import org.solnotec.core.exception.MyriadException;

/**
 * This class represents a game system. All other systems must implement this
 * interface to be a valid game system.
 * 
 * 
 */
public interface SubSystem {

	/**
	 * Initialize the system. Various systems within the game engine will need
	 * access to important components of the engine.
	 * 
	 * @throws MyriadException
	 */
	void init(Kernel kernel) throws MyriadException;

	/**
	 * The driver data associated with this game system.
	 * 
	 * @return The driver data associated with this game system.
	 */
	Driver getDriver();

	/**
	 * Updates this system.
	 * 
	 * @param timeStep
	 *            The current time step.
	 * @throws MyriadException
	 */
	void update(TimeStep timeStep) throws MyriadException;

	/**
	 * Shuts down this system.
	 * 
	 * @throws MyriadException
	 */
	void shutdown() throws MyriadException;

}
