/*
 * Base for font loaders, typed so that they produce Font resources from FontParameters.
 */
package org.solnotec.render.font;

import org.solnotec.render.image.ImageLoader;
import org.solnotec.shared.resource.ResourceLoader;

public abstract class FontLoader extends ResourceLoader<Font, FontLoader.FontParameters> {

	/**
	 * Holds everything a loader needs: the image loader for glyph images, the file and font names,
	 * the style and the size. FontManager.load also passes the file name as the load path.
	 */
	public static class FontParameters {
		
		private String fontFileName;
		private String fontName;
		
		/**
		 * The size is stored as an int here, while Font.getSize reports a float.
		 */
		private int size;
		private int style;

		private ImageLoader imageLoader;
		
		public ImageLoader getImageLoader() {
			return this.imageLoader;
		}
		
		public String getFontFileName() {
			return this.fontFileName;
		}
		
		public String getFontName() {
			return this.fontName;
		}
		
		public int getSize() {
			return this.size;
		}
		
		public int getStyle() {
			return this.style;
		}
		
		public FontParameters(ImageLoader imageLoader, String fontFileName, String fontName, int style, int size) {
			this.imageLoader = imageLoader;
			this.fontFileName = fontFileName;
			this.fontName = fontName;
			this.size = size;
			this.style = style;
		}
		
	}
	
}
