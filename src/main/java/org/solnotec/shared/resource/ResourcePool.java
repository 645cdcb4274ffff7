package org.solnotec.shared.resource;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for caching resource types that inherit
 * Resource. Keeps track of used resources.
 * 
 */

public class ResourcePool<T extends Resource> {
	/** List of resources that are loaded **/
	private Map<String, T> resourcePool;

	/** ResourceLoader stores / manages resources
	 * via a resource pool **/
	public ResourcePool() {
		resourcePool = new HashMap<String, T>();
	}
	
	/** 
	 * Get resource from the resource pool, or null if it isn't there
	 **/
	public T get(String resource) {
		T res = null;
		
		if(hasResource(resource)) 
			res = resourcePool.get(resource);
			
		return res;
	}
	
	/** 
	 * Remove a resource
	 **/
	public T remove(String resource) {
		// Unlike detach, this also destroys the removed resource.
		T res = detach(resource);
		
		if(res != null)
			res.destroy();
			
		return res;
	}
	
	/**
	 * Clear the resource pool
	 */
	public void clear() {
		// Every resource is destroyed before the map is emptied; detachAll empties it without
		// destroying anything.
		Collection<T> res = resourcePool.values();
		
		for(T resource : res) 
			resource.destroy();
		
		resourcePool.clear();
	}

	public T detach(String resource) {
		T res = null;
		
		if(hasResource(resource)) 
			res = resourcePool.remove(resource);
		
		return res;
	}
	
	public void detachAll() {
		resourcePool.clear();
	}
	
	public void put(String resource, T res) {		
		resourcePool.put(resource, res);
		// The key becomes the resource's path. A resource already stored under that key is
		// replaced without being destroyed.
		res.setPath(resource);
	}

	public boolean hasResource(String resource) {
		return resourcePool.containsKey(resource);
	}

	/** 
	 * Get number of resources in the resource pool
	 **/
	public int size() {
		return resourcePool.size();
	}
	
	public Collection<T> pool() {
		// Read-only view of the live map, so it shows later puts and removals.
		return Collections.unmodifiableCollection(resourcePool.values());
	}
}
