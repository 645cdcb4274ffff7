package org.solnotec.render.scene;

import java.io.IOException;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderable;
import org.solnotec.render.Renderer;
import org.solnotec.render.image.Image;
import org.solnotec.render.image.ImageCache;
import org.solnotec.render.image.TileSheet;
import org.solnotec.render.image.TimedAnimatedImage;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

public class Tile implements Renderable
{
	private TimedAnimatedImage image;
	private Vector2f location;
	private int width;
	private int height;
	private float alpha;

	public Tile(TimedAnimatedImage image, int width, int height)
	{
		this.image = image;
		location = new Vector2f(0f, 0f);
		alpha = 1f;
		this.width = width;
		this.height = height;
	}

	/**
	 * Alpha comes straight from data here and is not clamped by setTransparency.
	 */
	public Tile(ImageCache imageCache, EntDict data, int width, int height) throws IOException, MyriadException
	{
		this.width = width;
		this.height = height;
		location = new Vector2f(0f, 0f);
		parse(imageCache, data);
	}

	/**
	 * No image: render still sets alpha and colour but draws nothing.
	 */
	public Tile(int width, int height)
	{
		this.width = width;
		this.height = height;
		location = new Vector2f(0f, 0f);
		alpha = 1f;
	}

	private void parse(ImageCache imageCache, EntDict data) throws IOException, MyriadException
	{
		final String tileSheetFileName = data.getStr("image");

		final int row = data.getInt("maxRow");
		final int col = data.getInt("maxCol");
		// Width and height from data override the constructor arguments only when present.
		if(data.has("width"))
			this.width = data.getInt("width");
		if(data.has("height"))
			this.height = data.getInt("height");

		alpha = data.getFloat("alpha");

		final TileSheet tileSheet = imageCache.getTileSheet(tileSheetFileName, row, col);
		Image[] images = (Image[]) null;
		final float msPerFrame = data.getFloat("msPerFrame");
		// A value of zero or below selects one fixed cell. Otherwise every sheet image animates
		// and rowNumber and colNumber are ignored.
		if (msPerFrame <= 0f) { // static image
			final int rowNumber = data.getInt("rowNumber");
			final int colNumber = data.getInt("colNumber");
			// A bad index raises IOException before any image is fetched.
			if (rowNumber > tileSheet.getRowCount() || rowNumber < 0) {
				throw new IOException("Invalid RowNumber: " + rowNumber + " must be between " + 0 + " and " + tileSheet.getRowCount());
			}
			if (colNumber > tileSheet.getColumnCount() || colNumber < 0) {
				throw new IOException("Invalid ColNumber: " + colNumber + " must be between " + 0 + " and " + tileSheet.getColumnCount());
			}
			images = new Image[1];
			images[0] = tileSheet.get(rowNumber, colNumber);
			if (data.has("transform")) {
				// The sheet cell is shared by every tile using it, so the transform goes on an own cut.
				final Image cell = images[0];
				images[0] = tileSheet.getFullImage().createSubImage(cell.getPixelX(), cell.getPixelY(),
						cell.getImageWidth(), cell.getImageHeight());
				images[0].setTransform(data.getInt("transform"));
			}
		}
		else {
			images = tileSheet.getImages();
		}
		// Static tiles also get a TimedAnimatedImage, built with their non-positive msPerFrame.
		image = new TimedAnimatedImage(images, new TimeUnit(msPerFrame));
	}

	@Override
	public void render(Renderer renderer, Camera camera, TimeUnit alpha)
	{
		// Alpha and colour are set even when there is no image to draw.
		renderer.setAlpha(getTransparency());
		renderer.setColor(Renderer.WHITE);
		if(image != null)
			renderer.drawImage(image.getCurrentImage(), location.x, location.y, width, height);
	}

	@Override
	public void update(TimeStep gameTime)
	{
		if(image != null)
			image.update(gameTime);
	}

	
	/**
	 * These are screen coordinates, used as the draw position in render.
	 */
	public void setLocation(int screenX, int screenY)
	{
		location.set(screenX, screenY);
	}

	public void setTransparency(float alpha)
	{
		// Clamps to 0..1, e.g. 1.3 becomes 1 and -0.2 becomes 0.
		if(alpha > 1f)
			alpha = 1f;
		if(alpha < 0f)
			alpha = 0f;
		this.alpha = alpha;
	}

	public float getTransparency()
	{
		return alpha;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getHeight()
	{
		return height;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getWidth()
	{
		return width;
	}
}
