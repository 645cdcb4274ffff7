/*
 * Shared base for fonts that wraps a java.awt.Font, which is used only to report the size. It also
 * keeps the file name, the font name and a shadow flag that FontManager checks before drawing each
 * character.
 */
package org.solnotec.render.font;

public abstract class AbstractFont extends Font {

	private String fontFileName;
	private String fontName;
	
	private java.awt.Font font;
	
	private boolean shadow;
	
	protected AbstractFont(java.awt.Font font, String fontFileName, String fontName) {
		this.font = font;
		this.fontFileName = fontFileName;
		this.fontName = fontName;
		// The shadow starts off, so no offset copy is drawn until setShadow(true) is called.
		this.shadow = false;
	}
	
	@Override
	public String getFontFileName() {
		return this.fontFileName;
	}

	@Override
	public String getFontName() {
		return this.fontName;
	}

	@Override
	public float getSize() {
		return this.font.getSize2D();
	}
	
	@Override
	public boolean hasShadow() {
		return this.shadow;
	}
	
	@Override
	public void setShadow(boolean enabled) {
		this.shadow = enabled;
	}

}
