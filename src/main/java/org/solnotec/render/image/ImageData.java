/*
 * Holds a byte array by reference and returns the same array.
 */
package org.solnotec.render.image;

/**
 * Represents ImageData from bytes.
 */
public class ImageData {

	private byte[] data;
	
	public ImageData(byte[] data) {
		this.data = data;
	}
	
	public byte[] getData() {
		return this.data;
	}
	
}
