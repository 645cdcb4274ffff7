package org.solnotec.render.scene.standard;

import java.util.List;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderer;
import org.solnotec.render.image.Image;
import org.solnotec.render.scene.Layer;
import org.solnotec.render.scene.Scene;
import org.solnotec.render.scene.Tile;
import org.solnotec.shared.math.Vector2f;

/**
 * The tile map built by StandardSceneLoader: an optional background image, background layers
 * drawn under the entities and foreground layers drawn over them. Only the tiles inside the
 * camera's world view are drawn. Layer indexes are shared by both arrays; each index is filled in
 * one of them and null in the other.
 */
public class StandardScene extends Scene
{
	private Layer[] backgroundLayers;
	private Layer[] foregroundLayers;
	/**
	 * Number of columns and rows of the map.
	 */
	private int dimensionX;
	private int dimensionY;
	private int tileWidth;
	private int tileHeight;
	private Image backgroundImage;

	public StandardScene()
	{
	}

	/**
	 * Keeps the layer arrays and background image of the definition itself; its physics objects
	 * are left to the physics system.
	 */
	@Override
	public void init(SceneDef def) throws MyriadException
	{
		this.backgroundLayers = def.getBackgroundLayers();
		this.foregroundLayers = def.getForegroundLayers();
		this.dimensionX = def.getDimensionX();
		this.dimensionY = def.getDimensionY();
		this.tileWidth = def.getTileWidth();
		this.tileHeight = def.getTileHeight();
		this.backgroundImage = def.getBackgroundImage();
	}

	/**
	 * Drops the layers and background image. Safe to call more than once.
	 */
	@Override
	public void freeScene()
	{
		this.backgroundLayers = null;
		this.foregroundLayers = null;
		this.backgroundImage = null;
	}

	@Override
	protected void destroy()
	{
		freeScene();
	}

	/**
	 * Draws the background image over the camera's view, then the background layers in order.
	 */
	@Override
	public void render(Renderer renderer, Camera camera, TimeUnit alpha)
	{
		if(backgroundImage != null)
		{
			Rectangle viewPort = camera.getViewPort();
			Rectangle worldView = camera.getWorldViewPort();
			renderer.drawImage(backgroundImage, viewPort.getX(), viewPort.getY(), worldView.getWidth(), worldView.getHeight());
		}
		renderLayers(backgroundLayers, renderer, camera, alpha);
	}

	@Override
	public void renderForeground(Renderer renderer, Camera camera, TimeUnit alpha)
	{
		renderLayers(foregroundLayers, renderer, camera, alpha);
	}

	/**
	 * Draws the tiles of each non-null layer that fall inside the camera's world view, placed at
	 * their world position minus the camera position plus the viewport origin.
	 */
	private void renderLayers(Layer[] layers, Renderer renderer, Camera camera, TimeUnit alpha)
	{
		if(layers == null)
			return;
		Rectangle worldView = camera.getWorldViewPort();
		Rectangle viewPort = camera.getViewPort();
		Vector2f cameraPosition = camera.getPosition();
		int offsetX = viewPort.getX() - (int)cameraPosition.x;
		int offsetY = viewPort.getY() - (int)cameraPosition.y;
		int firstCol = Math.max(0, Math.floorDiv(worldView.getX(), tileWidth));
		int lastCol = Math.floorDiv(worldView.getX() + worldView.getWidth(), tileWidth);
		int firstRow = Math.max(0, Math.floorDiv(worldView.getY(), tileHeight));
		int lastRow = Math.floorDiv(worldView.getY() + worldView.getHeight(), tileHeight);
		for(Layer layer : layers)
		{
			if(layer == null)
				continue;
			int endRow = Math.min(lastRow, layer.numberOfRows() - 1);
			for(int row = firstRow; row <= endRow; row++)
			{
				List<Tile> tiles = layer.getRow(row);
				int endCol = Math.min(lastCol, tiles.size() - 1);
				for(int col = firstCol; col <= endCol; col++)
				{
					Tile tile = tiles.get(col);
					tile.setLocation(col * tileWidth + offsetX, row * tileHeight + offsetY);
					tile.render(renderer, camera, alpha);
				}
			}
		}
	}

	/**
	 * Updates every tile of every layer, so animated tiles advance even while off screen.
	 */
	@Override
	public void update(TimeStep timeStep)
	{
		updateLayers(backgroundLayers, timeStep);
		updateLayers(foregroundLayers, timeStep);
	}

	private void updateLayers(Layer[] layers, TimeStep timeStep)
	{
		if(layers == null)
			return;
		for(Layer layer : layers)
		{
			if(layer == null)
				continue;
			for(int row = 0; row < layer.numberOfRows(); row++)
			{
				for(Tile tile : layer.getRow(row))
				{
					tile.update(timeStep);
				}
			}
		}
	}

	/**
	 * Returns the layer at that index from whichever array holds it.
	 */
	private Layer getLayer(int layer)
	{
		if(backgroundLayers[layer] != null)
			return backgroundLayers[layer];
		return foregroundLayers[layer];
	}

	/**
	 * Returns the tile at column x and row y of the layer, or null when the layer has no tile
	 * there.
	 */
	@Override
	public Tile getTile(int layer, int x, int y)
	{
		Layer l = getLayer(layer);
		if(y < 0 || y >= l.numberOfRows())
			return null;
		List<Tile> tiles = l.getRow(y);
		if(x < 0 || x >= tiles.size())
			return null;
		return tiles.get(x);
	}

	/**
	 * Returns the tile of the layer under the map pixel (x, y), or null when there is none.
	 */
	@Override
	public Tile getScreenTile(int layer, int x, int y)
	{
		return getTile(layer, Math.floorDiv(x, tileWidth), Math.floorDiv(y, tileHeight));
	}

	/**
	 * True when the layer is collidable and the rectangle, in map pixels, covers at least one of
	 * its tiles. The flags are not used.
	 */
	@Override
	public boolean collide(Rectangle rect, int layer, int flags)
	{
		if(!getLayer(layer).collidable())
			return false;
		int firstCol = Math.floorDiv(rect.getX(), tileWidth);
		int lastCol = Math.floorDiv(rect.getX() + rect.getWidth() - 1, tileWidth);
		int firstRow = Math.floorDiv(rect.getY(), tileHeight);
		int lastRow = Math.floorDiv(rect.getY() + rect.getHeight() - 1, tileHeight);
		for(int row = firstRow; row <= lastRow; row++)
		{
			for(int col = firstCol; col <= lastCol; col++)
			{
				if(getTile(layer, col, row) != null)
					return true;
			}
		}
		return false;
	}

	/**
	 * True when column x and row y lie inside the map.
	 */
	@Override
	public boolean checkBounds(int x, int y)
	{
		return x >= 0 && x < dimensionX && y >= 0 && y < dimensionY;
	}

	@Override
	public int getMapWidth()
	{
		return dimensionX * tileWidth;
	}

	@Override
	public int getMapHeight()
	{
		return dimensionY * tileHeight;
	}

	/**
	 * Converts a map pixel position to the column and row holding it.
	 */
	@Override
	public Vector2f worldToTile(int x, int y)
	{
		return new Vector2f(Math.floorDiv(x, tileWidth), Math.floorDiv(y, tileHeight));
	}

	/**
	 * Converts a column and row to the map pixel position of the tile's top-left corner.
	 */
	@Override
	public Vector2f tileToWorld(int x, int y)
	{
		return new Vector2f(x * tileWidth, y * tileHeight);
	}
}
