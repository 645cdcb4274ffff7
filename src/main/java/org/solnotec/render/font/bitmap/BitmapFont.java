/*
 * Font whose glyphs are separate images, one for each character of a letter sequence and in the
 * same order. The constructor builds a table from character code to image index. Drawing and
 * measuring look each character up in that table and throw for any character not in the sequence.
 * getWidth(String) skips '^' codes, tabs and line breaks the same way FontManager.drawString does,
 * so measured and drawn widths match.
 */
package org.solnotec.render.font.bitmap;

import org.solnotec.render.Renderer;
import org.solnotec.render.font.AbstractFont;
import org.solnotec.render.image.Image;

public class BitmapFont extends AbstractFont {

	/**
	 * The lookup table covers character codes 0 to 255, which are used directly as indexes.
	 */
	private static final int MAX_CHAR_INDEX = 256;
	
	private Image[] imageFont;
	private int[] charIndexes;
	private String letterSequence;
	
	public BitmapFont(Image[] imageFont, java.awt.Font font, String fontFileName, String fontName) {
		// The default sequence is printable ASCII from space through '~' in code order, so the
		// glyph images must come in that order.
		this(imageFont, " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~", font, fontFileName, fontName);
	}
	
	public BitmapFont(Image[] imageFont, String letterSequence, java.awt.Font font, String fontFileName, String fontName) {
		super(font, fontFileName, fontName);
		if(imageFont == null) {
			throw new IllegalArgumentException("ImageFont can not be null!");
		}
		this.charIndexes = new int[MAX_CHAR_INDEX];
		this.letterSequence = letterSequence;
		this.imageFont = imageFont;
		for (int i = 0; i < this.charIndexes.length; i++) {
			// -1 marks a character that has no glyph.
			this.charIndexes[i] = -1;
		}
		final int totalLetter = letterSequence.length();
		for (int i = 0; i < totalLetter; i++) {
			// A character that appears twice maps to its last position.
			this.charIndexes[letterSequence.charAt(i)] = i;
		}
	}
	
	@Override
	protected void drawChar(Renderer renderer, float x, float y, char character) {
		final int index = this.charIndexes[character];
		if(index == -1) {
			throw new IllegalArgumentException(character+" is not a valid character in the letterSequence: "+this.letterSequence);
		}
		renderer.drawImage(this.imageFont[index], x, y);
	}

	@Override
	public int getHeight(char character) {
		final int index = this.charIndexes[character];
		if(index == -1) {
			throw new IllegalArgumentException(character+" is not a valid character in the letterSequence: "+this.letterSequence);
		}
		return this.imageFont[index].getImageHeight();
	}

	@Override
	public int getWidth(char character) {
		final int index = this.charIndexes[character];
		if(index == -1) {
			throw new IllegalArgumentException(character+" is not a valid character in the letterSequence: "+this.letterSequence);
		}
		return this.imageFont[index].getImageWidth();
	}

	@Override
	public int getWidth(String string) {
		final char lower = '0';
		final char upper = '9';
		int length = 0;
		for (int i = 0; i < string.length(); i++) {
			final char c = string.charAt(i);
			if(c != '\t' && c != '\n' && c != '\r') {
				if(c == '^' && i < string.length() - 2) {
					final char c2 = string.charAt(i + 1);
					if(c2 >= lower && c2 <= upper) {
						i++;
						continue;
					}
				}
				length += this.getWidth(c);
			}
		}
		return length;
	}

	@Override
	public void setSize(float size) {
		throw new RuntimeException("Method not implemented!");
	}
	
	@Override
	protected void destroy() {
		// Drops the references so the glyph images and the table can be collected; the font is not
		// usable after this.
		this.imageFont = null;
		this.charIndexes = null;
		this.letterSequence = null;
	}

}
