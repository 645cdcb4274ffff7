/*
 * Loads fonts into a resource pool keyed by name and draws strings with them. load picks a loader
 * by FontType and stores the result under the font name. drawString walks the text and skips tabs
 * and line breaks. It turns '^' plus a digit into a palette colour and passes every other
 * character to drawChar, which adds an optional translucent shadow and then restores the
 * renderer's starting colour.
 */
package org.solnotec.render.font;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.lwjgl.util.vector.Vector3f;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.render.Renderer;
import org.solnotec.render.font.bitmap.BitmapFontLoader;
import org.solnotec.render.image.ImageLoader;
import org.solnotec.shared.resource.ResourcePool;
import org.solnotec.vfs.VirtualFileSystem;

public class FontManager {

	public static enum FontType {
		BITMAP
	}
	
	private ResourcePool<Font> loadedFonts;
	private ImageLoader imageLoader;
	
	/**
	 * Means no '^' code has been seen yet, so the renderer's starting colour is used; any real
	 * palette index is 0 or above.
	 */
	private static final int INVALID_COLOR = -1;
	/**
	 * The digit after '^' is the index into this palette, so '^3' selects RED; its ten entries
	 * cover all ten digits.
	 */
	private static final Vector3f[] colors = new Vector3f[] {
		Renderer.BLACK,
		Renderer.WHITE,
		Renderer.GREY,
		Renderer.RED,
		Renderer.BLUE,
		Renderer.GREEN,
		Renderer.ORANGE,
		Renderer.VIOLET,
		Renderer.YELLOW,
		Renderer.LITE_GREEN
	};
	
	public FontManager(ImageLoader imageLoader) {
		this.loadedFonts = new ResourcePool<Font>();
		this.imageLoader = imageLoader;
	}
	
	public ResourcePool<Font> getResourcePool() {
		return this.loadedFonts;
	}
	
	public void load(VirtualFileSystem vfs, FontType fontType, String fontName, String fontFileName, int style, int size) throws MyriadException, FileNotFoundException, IOException {
		// Fonts are keyed by fontName, not by file, so a later load under the same name returns
		// without reading anything, even if the file or size differs.
		if(this.loadedFonts.hasResource(fontName)) {
			// font already loaded
			return;
		}
		// find the loader for the type
		FontLoader loader = null;
		switch(fontType) {
			case BITMAP:
				loader = new BitmapFontLoader();
				Font font = loader.load(vfs, fontFileName, new FontLoader.FontParameters(this.imageLoader, fontFileName, fontName, style, size));
				if(font != null) {
					this.loadedFonts.put(fontName, font);
				} else {
					throw new FileNotFoundException(fontFileName + " was not found!");
				}
				break;
			default:
				throw new IllegalArgumentException(fontType + " FontType not supported! ");
		}
	}
	
	public void drawString(Renderer renderer, Font font, float x, float y, String string) {
		if(string == null) {
			throw new IllegalArgumentException("String can not be null!");
		}
		final Vector3f oldColor = renderer.getColor();
		final char lower = '0';
		final char upper = '9';
		int currentColor = INVALID_COLOR;
		for (int i = 0; i < string.length(); i++) {
			final char c = string.charAt(i);
			if(c != '\t' && c != '\n' && c != '\r') {
				// A '^' counts as a code only if at least two characters follow it. In "a^1" the
				// '^' is at index 1, and 1 < 3 - 2 is false, so '^' and '1' are drawn as text. In
				// "a^1b" the code applies.
				if(c == '^' && i < string.length() - 2) {
					final char c2 = string.charAt(i + 1);
					if(c2 >= lower && c2 <= upper) {
						// switch to the selected color for the following characters
						currentColor = c2 - lower;
						i++;
						continue;
					}
				}
				this.drawChar(renderer, font, x, y, c, currentColor, oldColor);
				x += font.getWidth(c);
			}
		}
	}

	private void drawChar(Renderer renderer, Font font, float x, float y, char c, int currentColor, Vector3f oldColor) {
		if(currentColor > INVALID_COLOR) {
			renderer.setColor(colors[currentColor]);
		} else {
			renderer.setColor(oldColor);
		}
		font.drawChar(renderer, x, y, c);
		if(font.hasShadow()) {
			renderer.setColor(0f, 0f, 0f, 0.35f);
			font.drawChar(renderer, x+2f, y+2f, c);
		}
		renderer.setColor(oldColor);
	}

}
