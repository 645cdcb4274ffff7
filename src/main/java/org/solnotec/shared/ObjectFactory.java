/*
 * Creates T objects; ObjectPool calls it when no pooled object is queued.
 */
package org.solnotec.shared;

public interface ObjectFactory<T> {
	
	public T create();
	
}
