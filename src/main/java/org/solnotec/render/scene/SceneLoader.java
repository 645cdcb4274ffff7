package org.solnotec.render.scene;

import org.solnotec.shared.resource.ResourceLoader;

/**
 * A Scene format converter interface. Should be implemented by custom loaders. Instantiate one per each type of resource to import.
 */
public abstract class SceneLoader extends ResourceLoader<Scene, ResourceLoader.VoidParameters>
{
	/**
	 * Protected so only subclasses construct it; the base flag is always false.
	 */
	protected SceneLoader() {
		super(false);
	}
}
