package org.solnotec.render.image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Static helpers for BufferedImages: colour-key masking, cutting out, splitting a sheet into
 * tiles and encoding to bytes.
 */
public final class ImageUtil {

	/**
	 * Magenta, the colour made transparent in every loaded image.
	 */
	public static final Color DEFAULT_COLOR_MASK = new Color(255, 0, 255);

	private ImageUtil() {
	}

	/**
	 * Returns an ARGB copy of the image in which every pixel of the mask colour is fully
	 * transparent. Other pixels keep their colour and alpha.
	 * @param image the decoded image, null when the decoder could not read the data
	 * @param mask the colour to make transparent; its alpha is ignored
	 * @throws IOException when image is null
	 */
	public static BufferedImage applyMask(BufferedImage image, Color mask) throws IOException {
		if(image == null) {
			throw new IOException("The image could not be decoded!");
		}
		final int width = image.getWidth();
		final int height = image.getHeight();
		final int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		final int maskRGB = mask.getRGB() & 0x00FFFFFF;
		for(int i = 0; i < pixels.length; i++) {
			if((pixels[i] & 0x00FFFFFF) == maskRGB) {
				pixels[i] = 0;
			}
		}
		final BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		result.setRGB(0, 0, width, height, pixels, 0, width);
		return result;
	}

	/**
	 * Copies the given area into a new ARGB image of width by height pixels.
	 */
	public static BufferedImage cutOutImage(BufferedImage image, int x, int y, int width, int height) {
		final BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = result.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.drawImage(image, 0, 0, width, height, x, y, x + width, y + height, null);
		g.dispose();
		return result;
	}

	/**
	 * Splits the image into rows by cols cells, row-major: the cell at row r and column c (0-based)
	 * is at index c + r * cols, as TileSheet.get reads it. Cells are sub images, so they know their
	 * parent and offsets.
	 */
	public static Image[] splitImage(Image image, int rows, int cols) {
		final int width = image.getImageWidth();
		final int height = image.getImageHeight();
		final Image[] cells = new Image[rows * cols];
		for(int r = 0; r < rows; r++) {
			for(int c = 0; c < cols; c++) {
				cells[c + r * cols] = image.createSubImage(c * width / cols, r * height / rows, width / cols, height / rows);
			}
		}
		return cells;
	}

	/**
	 * Encodes the image in the given ImageIO format, e.g. "png".
	 * @throws UncheckedIOException if the image cannot be written in that format
	 */
	public static byte[] toByteArray(BufferedImage image, String format) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if(!ImageIO.write(image, format, out)) {
				throw new IOException("No writer for format: " + format);
			}
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

}
