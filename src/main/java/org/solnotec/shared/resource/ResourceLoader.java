/*
 * Loads resources through a subclass's onLoad and caches them by trimmed path in a ResourcePool,
 * notifying registered LoadingListeners along the way. Each load call fires a start event, then
 * either returns the pooled resource for that path or calls onLoad, stamps the path on the result
 * and fires a resource-loaded event. The result is pooled only while the managed flag is set.
 */
package org.solnotec.shared.resource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.vfs.VirtualFileSystem;

/**
 * Base class for loaders that load resources
 * from files.
 * 
 *
 */
public abstract class ResourceLoader<T extends Resource, R> {
	public static class VoidParameters {}
	
	public static interface Parameters {}
	
	/**
	 * Keyed by the trimmed path; load adds entries only when managed is true.
	 */
	private ResourcePool<T> resourcePool;
	private boolean managed;
	
	private List<LoadingListener> loadingListeners;
	
	protected ResourceLoader() {
		this(true);
	}
	
	/**
	 * A resource loaded while unmanaged is not pooled, so loading its path again calls onLoad
	 * again.
	 */
	protected ResourceLoader(boolean managed) {
		this.managed = managed;
		
		resourcePool = new ResourcePool<T>();
		
		loadingListeners = new LinkedList<LoadingListener>();
	}
	
	public void addLoadingListener(LoadingListener l) {
		loadingListeners.add(l);
	}
	
	public void removeLoadingListener(LoadingListener l) {
		loadingListeners.remove(l);
	}
	
	public void removeAllLoadingListeners() {
		loadingListeners.clear();
	}
	
	public void addAllLoadingListeners(Collection<LoadingListener> c) {
		loadingListeners.addAll(c);
	}
	
	/**
	 * A read-only view of the live list, so it shows later additions and removals.
	 */
	public Collection<LoadingListener> getLoadingListeners() {
		return Collections.unmodifiableCollection(loadingListeners);
	}
	
	protected void fireResourceLoadedEvent(LoadingEvent event) {
		for(LoadingListener L : loadingListeners)
			L.onResourceLoaded(event);
	}
	
	protected void fireFinishLoadingEvent(LoadingEvent event) {
		for(LoadingListener L : loadingListeners)
			L.onFinishLoading(event);
	}
	
	protected void fireStartLoadingEvent(StartLoadingEvent event) {
		for(LoadingListener L : loadingListeners)
			L.onStartLoading(event);
	}
	
	public T load(VirtualFileSystem vfs, String path) throws MyriadException, FileNotFoundException, IOException {
		// Passes null parameters, so an onLoad used through this overload gets null for them.
		return load(vfs, path.trim(), null);
	}
	
	public T load(VirtualFileSystem vfs, String path, R parameters) throws MyriadException, FileNotFoundException, IOException {
		path = path.trim();
		
		// Fired on every call, including pool hits.
		fireStartLoadingEvent(new StartLoadingEvent(this, path));
		
		T resource = null;
		
		// A pool hit skips onLoad and fires no resource-loaded event.
		if(resourcePool.hasResource(path))
			resource = resourcePool.get(path);
		else {
			resource = onLoad(vfs, path, parameters);
			resource.setPath(path);
			
			fireResourceLoadedEvent(new LoadingEvent(this, resource));
			
			// Read on each call, so setManaged changes only later loads.
			if(managed)
				resourcePool.put(path, resource);
		}
		
		return resource;
	}
	
	protected abstract T onLoad(VirtualFileSystem vfs, String path, R parameters) throws MyriadException, FileNotFoundException, IOException;
	
	public ResourcePool<T> getResourcePool() {
		return resourcePool;
	}
	
	public boolean isManaged() {
		return managed;
	}
	
	public void setManaged(boolean managed) {
		this.managed = managed;
	}
}
