/*
 * Builds a list of cameras from a script file: each top-level entry becomes one camera, made by a
 * CameraFactory from the entry's data plus a physics object created from the template the entry
 * names under "physicsDef". The one-argument constructor plugs in a factory that produces
 * Camera2d, while the two-argument one lets callers supply another camera type.
 */
package org.solnotec.core.loader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsTemplateCache;
import org.solnotec.render.Camera;
import org.solnotec.render.CameraFactory;
import org.solnotec.render.impl.Camera2d;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.resource.ResourceList;
import org.solnotec.shared.resource.ResourceLoader;
import org.solnotec.shared.script.ScriptFile;
import org.solnotec.shared.script.ScriptParser;
import org.solnotec.vfs.VirtualFileSystem;

public class CameraResourceLoader extends ResourceLoader<ResourceList<Camera>, ResourceLoader.VoidParameters> {
	
	private PhysicsTemplateCache physicsTemplateCache;
	private CameraFactory cameraFactory;
	
	public CameraResourceLoader(PhysicsTemplateCache physicsTemplateCache) {
		// Default factory: every definition yields a Camera2d.
		this(physicsTemplateCache, new CameraFactory() {

			@Override
			public Camera newCamera(EntDict data, PhysicsObject physicsObject) throws MyriadException {
				return new Camera2d(data, physicsObject);
			}
		});
	}
	
	public CameraResourceLoader(PhysicsTemplateCache physicsTemplateCache,
			CameraFactory cameraFactory) {
		super(true);
		
		this.physicsTemplateCache = physicsTemplateCache;
		this.cameraFactory = cameraFactory;
	}

	@Override
	protected ResourceList<Camera> onLoad(VirtualFileSystem vfs, String path,
			VoidParameters parameters) throws MyriadException,
			FileNotFoundException, IOException {
		ScriptParser script = new ScriptParser();
		ScriptFile scriptFile = script.parseScript(vfs, path);
		
		Map<String, EntDict> cameraDefinitions = scriptFile.getData();
		ResourceList<Camera> cameras = new ResourceList<Camera>();
		// Entry keys are ignored and cameras are added in the iteration order of the parsed map;
		// physicsTemplateCache.create is called once per camera, even when several entries name
		// the same template.
		for(Map.Entry<String, EntDict> entry : cameraDefinitions.entrySet()) {
			EntDict data = entry.getValue();
			
			cameras.add(cameraFactory.newCamera(data, 
					physicsTemplateCache.create(data.getStr("physicsDef"))));
		}
		
		return cameras;
	}

}
