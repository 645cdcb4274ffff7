package org.solnotec.render.scene;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderable;
import org.solnotec.render.Renderer;
import org.solnotec.vfs.VirtualFileSystem;

/**
 * Holds at most one scene; every call is a no-op while none is loaded.
 */
public class SceneManager implements Renderable
{
	private Scene currentScene;

	public SceneManager()
	{
		currentScene = null;
	}

	public void loadScene(VirtualFileSystem vfs, SceneLoader importer, String sceneFile) throws FileNotFoundException, MyriadException, IOException
	{
		// The old scene is freed first. If load throws, currentScene stays null rather than
		// keeping the old one.
		this.unloadScene();
		currentScene = importer.load(vfs, sceneFile);
	}

	public void unloadScene()
	{
		// Safe to call repeatedly; a second call finds null and does nothing.
		if (currentScene != null)
		{
			currentScene.freeScene();
			currentScene = null;
		}
	}

	public Scene getCurrentScene()
	{
		return currentScene;
	}

	@Override
	public void render(Renderer renderer, Camera camera, TimeUnit alpha)
	{
		if(currentScene != null)
			currentScene.render(renderer, camera, alpha);
	}
	
	public void renderForeground (Renderer renderer, Camera camera, TimeUnit alpha)
	{
		if(currentScene != null)
			currentScene.renderForeground(renderer, camera, alpha);
	}

	@Override
	public void update(TimeStep gameTime)
	{
		if(currentScene != null)
			currentScene.update(gameTime);
	}
}
