package org.solnotec.shared;

import java.util.concurrent.atomic.AtomicLong;

/**
 * An object with an id that is unique among all Id instances of the running program.
 */
public class Id {

	/**
	 * The last id handed out. Shared by all threads.
	 */
	private static final AtomicLong lastId = new AtomicLong();

	private final long id;

	public Id() {
		this.id = lastId.incrementAndGet();
	}

	public long getId() {
		return id;
	}
}
