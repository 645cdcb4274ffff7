/*
 * Reads a physics script and turns each top-level entry into a PhysicsObject.PhysicsInfo keyed by
 * the entry's name, then hands them all, with the PhysicsSystem, to a new PhysicsTemplateCache.
 * The names in the script are therefore the names the returned cache is built with. If
 * PhysicsInfo.create throws for any entry, the whole load ends with that exception and no cache is
 * returned.
 */
package org.solnotec.core.loader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsTemplateCache;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.resource.ResourceLoader;
import org.solnotec.shared.resource.ResourceMap;
import org.solnotec.shared.script.ScriptFile;
import org.solnotec.shared.script.ScriptParser;
import org.solnotec.vfs.VirtualFileSystem;

public class PhysicsResourceLoader extends ResourceLoader<PhysicsTemplateCache, ResourceLoader.VoidParameters> {
	
	private PhysicsSystem physicsSystem;
	
	public PhysicsResourceLoader(PhysicsSystem physicsSystem) {
		super(true);
		
		this.physicsSystem = physicsSystem;
	}

	@Override
	protected PhysicsTemplateCache onLoad(VirtualFileSystem vfs, String path,
			VoidParameters parameters) throws MyriadException,
			FileNotFoundException, IOException {
		ScriptParser script = new ScriptParser();
		ScriptFile scriptFile = script.parseScript(vfs, path);
		
		Map<String, EntDict> physicsData = scriptFile.getData();
		// Collected in a ResourceMap, the map the PhysicsTemplateCache is built from.
		Map<String, PhysicsObject.PhysicsInfo> physicsInfo = new ResourceMap<>();
		for(Map.Entry<String, EntDict> entry : physicsData.entrySet()) {
			PhysicsObject.PhysicsInfo info = PhysicsObject.PhysicsInfo.create(entry.getValue());
			physicsInfo.put(entry.getKey(), info);
		}
		
		return new PhysicsTemplateCache(physicsSystem, physicsInfo);
	}

}
