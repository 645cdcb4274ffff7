/*
 * Groups a full image with its tiles, stored row by row, together with the row and column counts
 * of the split and the full image's size.
 */
package org.solnotec.render.image;

public class TileSheet {

	private int maxRow, maxCol;
	private Image[] images;
	private Image fullImage;
	private int width;
	private int height;
	
	public TileSheet(Image fullImage, Image[] images, int width, int height, int row, int col) {
		this.fullImage = fullImage;
		this.images = images;
		this.maxRow = row;
		this.maxCol = col;
		this.width = width;
		this.height = height;
	}
	
	public Image getFullImage() {
		return this.fullImage;
	}
	
	public Image get(int row, int col) {
		// Rows and columns start at 1. With 4 columns, row 2 and col 3 give 2 + 1*4 = 6.
		final int index = col-1 + ((row-1) * this.maxCol);
		if(index >= this.images.length) {
			throw new IllegalArgumentException("Either the row or col is out of bounds!");
		}
		return this.images[index];
	}
	
	public int getRowCount() {
		return this.maxRow;
	}

	public int getColumnCount() {
		return this.maxCol;
	}

	public Image[] getImages() {
		return this.images;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}
	
}
