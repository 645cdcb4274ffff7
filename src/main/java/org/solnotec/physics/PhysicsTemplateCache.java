/*
 * Named store of PhysicsInfo templates that builds live objects: create lowercases the reference,
 * looks it up and passes the template to PhysicsSystem.create. create and free both lowercase
 * their argument, so a key put into the map with capitals can never be found or freed. As a
 * Resource, destroy empties the map.
 */
package org.solnotec.physics;

import java.util.Map;
import java.util.Set;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.resource.Resource;

public class PhysicsTemplateCache extends Resource {

	private Map<String, PhysicsObject.PhysicsInfo> physicsCache;
	private PhysicsSystem physicsSystem;

	public PhysicsTemplateCache(final PhysicsSystem physicsSystem,
			Map<String, PhysicsObject.PhysicsInfo> physicsCache) {
		this.physicsSystem = physicsSystem;
		this.physicsCache = physicsCache;
	}

	public PhysicsObject create(final String physicsReference)
			throws MyriadException {
		if (physicsReference == null)
			throw new NullPointerException("PhysicsReference can not be null!");
		// toLowerCase without arguments uses the default locale.
		final String ref = physicsReference.toLowerCase();
		// An unknown name raises MyriadException rather than returning null.
		if (!physicsCache.containsKey(ref))
			throw new MyriadException(physicsReference + " does not exists in the " + PhysicsTemplateCache.class.getSimpleName());

		// The same PhysicsInfo instance is passed on every create for this name.
		final PhysicsObject.PhysicsInfo info = physicsCache.get(ref);

		return physicsSystem.create(info);
	}

	public Set<String> getPhysicsReferences() {
		// Returns the map's key set view, so removing from it changes the cache.
		return physicsCache.keySet();
	}

	public void free(String physicsReference) {
		// A null reference is passed to remove as null; whether that is accepted depends on the
		// map given to the constructor.
		physicsCache.remove(physicsReference == null ? null : physicsReference.toLowerCase());
	}

	public void freeAll() {
		physicsCache.clear();
	}

	@Override
	protected void destroy() {
		freeAll();
	}

}
