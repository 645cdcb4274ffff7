package org.solnotec.shared;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ObjectPool<T> {
	
	private ObjectFactory<T> factory;
	private Queue<T> pool;
	private AtomicInteger used;
	
	private final int MAX_SIZE;
	
	/**
	 * creates a new Object Pool with the specified Object Factory that creates objects of type T
	 * 
	 * @param factory
	 * @param maxSize
	 *            -- the maximum size for the Object Pool
	 */
	public ObjectPool(ObjectFactory<T> factory, int maxSize) {
		this.factory = factory;
		this.MAX_SIZE = maxSize;
		pool = new ConcurrentLinkedQueue<T>();
		used = new AtomicInteger(0);
	}
	
	public T create() {
		T obj = pool.poll();
		// A queued object is reused first. If none is queued and used has reached MAX_SIZE, this
		// returns null.
		if (obj == null && used.get() < MAX_SIZE) {
			obj = factory.create();
		}
		if (obj != null) {
			used.getAndIncrement();
		}
		
		return obj;
	}
	
	/**
	 * Queues the object for reuse and lowers the used count.
	 */
	public void destroy(T object) {
		pool.add(object);
		used.getAndDecrement();
	}
	
}
