package org.solnotec.shared.resource;

import org.solnotec.core.listener.Listener;

/**
 * Listener for loading events fired by a ResourceLoader.
 * Register it with resourceLoader.addLoadingListener(this);
 */

public interface LoadingListener extends Listener {
	public void onStartLoading(StartLoadingEvent event);
	
	public void onFinishLoading(LoadingEvent event);
	
	/**
	 * Fired only when onLoad runs, not when the pool already holds the path.
	 */
	public void onResourceLoaded(LoadingEvent event);
}
