/*
 * Abstract font resource whose subclasses measure characters and strings in pixels and draw one
 * character at a time. drawChar is protected, so text is drawn through FontManager.drawString,
 * which handles colour codes and shadows.
 */
package org.solnotec.render.font;

import org.solnotec.render.Renderer;
import org.solnotec.shared.resource.Resource;

public abstract class Font extends Resource {

	public abstract int getWidth(char character);
	public abstract int getWidth(String string);
	
	public abstract int getHeight(char character);

	public abstract String getFontName();
	public abstract String getFontFileName();

	public abstract float getSize();
	public abstract void setSize(float size);
	
	public abstract void setShadow(boolean enabled);
	public abstract boolean hasShadow();
	
	protected abstract void drawChar(Renderer renderer, float x, float y, char character);
	
}
