package org.solnotec.core;

import org.solnotec.shared.Version;

/**
 * This class represents an implementation of a system within a game engine. In
 * giving this System an identity, this game engine can process which System was
 * developed with what version.
 * 
 * 
 */
public class Driver {

	private Version version;
	private String name;
	private Class<?> implementation;

	/**
	 * Constructs a Driver object.
	 * 
	 * @param version
	 *            The version of this driver.
	 * @param cls
	 *            The class that represents the implementation of a System.
	 */
	public Driver(Version version, Class<?> cls) {
		// The class name doubles as the display name when none is given. A null class throws
		// NullPointerException here.
		this(version, cls, cls.getName());
	}

	/**
	 * Constructs a Driver object.
	 * 
	 * @param version
	 *            The version of this driver.
	 * @param cls
	 *            The class that represents the implementation of a System.
	 * @param name
	 *            A description of this driver.
	 */
	public Driver(Version version, Class<?> cls, String name) {
		this.version = version;
		this.name = name;
		// The driver only records which class implements a system; it never creates an instance of
		// it.
		implementation = cls;
	}

	/**
	 * Gets the version of this System.
	 * 
	 * @return The version.
	 */
	public Version getVersion() {
		return version;
	}

	/**
	 * Gets the description of the driver.
	 * 
	 * @return The description of the driver.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the class that represents the implementation of a System.
	 * 
	 * @return The class that represents the implementation of a particular.
	 */
	public Class<?> getImplementation() {
		return implementation;
	}

	@Override
	public String toString() {
		// The display form is the name, then " v", then the Version's string form.
		return getName() + " v" + getVersion();
	}

}
