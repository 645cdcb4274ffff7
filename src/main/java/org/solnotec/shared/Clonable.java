package org.solnotec.shared;

/**
 * Implementations return a new instance of the object.
 */
public interface Clonable<T> {
	
	/**
	 * Creates a new instance of {@code this} object
	 */
	public T createClone();
	
}
