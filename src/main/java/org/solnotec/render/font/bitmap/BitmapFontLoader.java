package org.solnotec.render.font.bitmap;

import java.awt.Color;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.render.font.Font;
import org.solnotec.render.font.FontLoader;
import org.solnotec.render.image.Image;
import org.solnotec.render.image.ImageLoader;
import org.solnotec.vfs.File;
import org.solnotec.vfs.VirtualFileSystem;

/**
 * Rasterises a TrueType file into a BitmapFont: one white glyph image per printable ASCII
 * character from space to tilde, all of the same height, converted by the parameters' image
 * loader so the renderer can tint them.
 */
public class BitmapFontLoader extends FontLoader {

	/**
	 * The characters rasterised, in the order of BitmapFont's default letter sequence.
	 */
	private static final char FIRST_CHAR = ' ';
	private static final char LAST_CHAR = '~';

	public BitmapFontLoader() {
	}

	@Override
	protected Font onLoad(VirtualFileSystem vfs, String path, FontLoader.FontParameters parameters) throws MyriadException, FileNotFoundException, IOException {
		java.awt.Font font;
		File file = vfs.openFile(path);
		try {
			font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, file.getAsStream());
		} catch(FontFormatException e) {
			throw new MyriadException(path + " is not a valid TrueType font!", e);
		} finally {
			file.close();
		}
		font = font.deriveFont(parameters.getStyle(), (float)parameters.getSize());

		// A scratch image supplies the metrics, so every glyph image gets the same height and its
		// character's advance as width.
		BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D scratchGraphics = scratch.createGraphics();
		FontMetrics metrics = scratchGraphics.getFontMetrics(font);
		scratchGraphics.dispose();
		int height = Math.max(1, metrics.getAscent() + metrics.getDescent());

		ImageLoader imageLoader = parameters.getImageLoader();
		Image[] glyphs = new Image[LAST_CHAR - FIRST_CHAR + 1];
		for(char c = FIRST_CHAR; c <= LAST_CHAR; c++) {
			int width = Math.max(1, metrics.charWidth(c));
			BufferedImage glyph = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = glyph.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(font);
			g.setColor(Color.WHITE);
			g.drawString(String.valueOf(c), 0, metrics.getAscent());
			g.dispose();
			glyphs[c - FIRST_CHAR] = imageLoader.convert(glyph);
		}
		return new BitmapFont(glyphs, font, parameters.getFontFileName(), parameters.getFontName());
	}

}
