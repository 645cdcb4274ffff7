package org.solnotec.render.scene;

import java.util.List;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderable;
import org.solnotec.render.Renderer;
import org.solnotec.render.image.Image;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.Resource;

/**
 * Represents a pre-rendered Scene
 */
public abstract class Scene extends Resource implements Renderable
{
	/**
	 * Receives the SceneDef built by a loader.
	 */
	public abstract void init(SceneDef def) throws MyriadException;

	/**
	 * SceneManager calls this before dropping its reference, on unload and before every new load.
	 */
	public abstract void freeScene();

	/**
	 * SceneManager calls this separately from render, so an implementation must support both calls
	 * each frame.
	 */
	public abstract void renderForeground(Renderer renderer, Camera cam, TimeUnit alpha);

	public abstract Tile getTile(int layer, int x, int y);

	public abstract Tile getScreenTile(int layer, int x, int y);

	public abstract boolean collide(Rectangle rect, int layer, int flags);

	public abstract boolean checkBounds(int x, int y);

	public abstract int getMapWidth();

	public abstract int getMapHeight();

	public abstract Vector2f worldToTile(int x, int y);

	public abstract Vector2f tileToWorld(int x, int y);

	/**
	 * Plain data holder: no setter validates or copies, so arrays, lists and the image stay shared
	 * with the caller. Fields that are never set stay null or 0.
	 */
	public static class SceneDef
	{
		private Layer[] backgroundLayers;
		private Layer[] foregroundLayers;
		private int dimensionX;
		private int dimensionY;
		private int tileWidth;
		private int tileHeight;
		private List<PhysicsObject> physicsObjects;
		private EntDict properties;
		private Image backgroundImage;

		public Layer[] getBackgroundLayers()
		{
			return backgroundLayers;
		}

		public void setBackgroundLayers(Layer[] layers)
		{
			this.backgroundLayers = layers;
		}

		public Layer[] getForegroundLayers()
		{
			return foregroundLayers;
		}

		public void setForegroundLayers(Layer[] foregroundLayers)
		{
			this.foregroundLayers = foregroundLayers;
		}

		public int getDimensionX()
		{
			return dimensionX;
		}

		public void setDimensionX(int dimensionX)
		{
			this.dimensionX = dimensionX;
		}

		public int getDimensionY()
		{
			return dimensionY;
		}

		public void setDimensionY(int dimensionY)
		{
			this.dimensionY = dimensionY;
		}

		public int getTileWidth()
		{
			return tileWidth;
		}

		public void setTileWidth(int tileWidth)
		{
			this.tileWidth = tileWidth;
		}

		public int getTileHeight()
		{
			return tileHeight;
		}

		public void setTileHeight(int tileHeight)
		{
			this.tileHeight = tileHeight;
		}

		public List<PhysicsObject> getPhysicsObjects()
		{
			return physicsObjects;
		}

		public void setPhysicsObjects(List<PhysicsObject> physicsObjects)
		{
			this.physicsObjects = physicsObjects;
		}

		public EntDict getProperties()
		{
			return properties;
		}

		public void setProperties(EntDict properties)
		{
			this.properties = properties;
		}

		public Image getBackgroundImage()
		{
			return backgroundImage;
		}

		public void setBackgroundImage(Image backgroundImage)
		{
			this.backgroundImage = backgroundImage;
		}
	}
}
