/*
 * Caches images by path and tile split. getTileSheet loads each image once per split, cuts it into
 * tiles and keeps the full image and its tiles together in a TileSheet. The get methods read one
 * tile or the whole image from that sheet. flush and clear go through every cached sheet; clear
 * also frees the images, empties the map and clears the loader's resource pool.
 */
package org.solnotec.render.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.vfs.VirtualFileSystem;

public class ImageCache {

	private Map<String, TileSheet> imageCache;
	private VirtualFileSystem vfs;
	private ImageLoader imageLoader;
	
	public ImageCache(VirtualFileSystem vfs, ImageLoader imageLoader) {
		this.imageCache = new HashMap<String, TileSheet>();
		this.imageLoader = imageLoader;
		this.vfs = vfs;
	}
	
	public ImageLoader getImageLoader() {
		return this.imageLoader;
	}
	
	public Image get(String image) throws IOException, MyriadException {
		// Uses a 1x1 split and returns its only tile, at row 1, column 1.
		return this.get(image, 1, 1);
	}
	
	public Image get(String image, int row, int col) throws IOException, MyriadException {
		// row and col serve as both the split and the tile to fetch. With row 2 and col 3, the
		// image is split into 2x3 tiles and the tile at row 2, column 3 is returned, which is the
		// last one, index 5.
		return this.getTileSheet(image, row, col).get(row, col);
	}
	public Image getFullImage(String image) throws IOException, MyriadException {
		return this.getTileSheet(image, 1, 1).getFullImage();
	}
	
	public TileSheet getTileSheet(String image, int row, int col) throws IOException, MyriadException {
		// The key is lowercased, so paths differing only in case share one entry; the file is
		// still opened with the path as given. Each split of an image has its own TileSheet.
		final String imageHash = image.toLowerCase() + ":" + row + "x" + col;
		if(this.imageCache.containsKey(imageHash) == false) {
			final Image loadedImage = this.imageLoader.load(this.vfs, image);
            final Image[] loadedImages = ImageUtil.splitImage(loadedImage, row, col);
            for (Image img : loadedImages) {
            	img.setPath(image);
            }
            final TileSheet tileSheet = new TileSheet(loadedImage, loadedImages, loadedImage.getImageWidth(), loadedImage.getImageHeight(), row, col);
            this.imageCache.put(imageHash, tileSheet);
		}
		return this.imageCache.get(imageHash);
	}
	
	public Image get(BufferedImage image) throws IOException {
		return this.imageLoader.convert(image);
	}
	
	public void flush() {
		for(TileSheet tileSheet : this.imageCache.values()) {
			for(Image image : tileSheet.getImages()) {
				image.flush();
			}
			tileSheet.getFullImage().flush();
		}
	}
	
	public void clear() {
		for(TileSheet tileSheet : this.imageCache.values()) {
			for(Image image : tileSheet.getImages()) {
				image.free();
			}
			tileSheet.getFullImage().free();
		}
		this.imageCache.clear();
		this.imageLoader.getResourcePool().clear();
	}
	
}
