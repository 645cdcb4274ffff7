/*
 * Queues loading work onto a fixed pool of worker threads so callers return at once; Callables run
 * only for their side effects and their result is dropped.
 */
package org.solnotec.core.loader;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundLoader {
	
	private ExecutorService backgroundLoader;
	
	public BackgroundLoader(int numberOfThreads) {
		backgroundLoader = Executors.newFixedThreadPool(numberOfThreads);
	}
	
	public void load(Runnable functor) {
		backgroundLoader.execute(functor);
	}
	
	public <E> void load(final Callable<E> functor) {
		backgroundLoader.execute(new Runnable() {
			@Override
			public void run() {
				try {
					functor.call();
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					// Checked exceptions are rewrapped because Runnable.run cannot throw them, so
					// they surface as a RuntimeException on the worker thread.
					throw new RuntimeException(e);
				}
			}
		});
	}
	
	public void shutdown() {
		// shutdownNow interrupts running tasks and drops queued ones.
		if(!backgroundLoader.isShutdown())
			backgroundLoader.shutdownNow();
	}

}
