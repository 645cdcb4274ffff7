package org.solnotec.core;

import java.nio.ByteOrder;

/**
 * Static helpers that depend on the native byte order of the running JVM's platform.
 */
public class OS {

	/**
	 * Checks the endianess of the native byte order.
	 * 
	 * @return true if the this java process uses little endian, false if it uses
	 *         big endian.
	 */
	public static boolean isLittleEndian() {
		// Reports the platform's native order, not the order of any file or stream being read.
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
			return true;
		}
		return false;
	}

	/**
	 * Folds the given bytes into a single int, walking them in the order
	 * given by the native byte order.
	 * 
	 * @param bytes
	 *            The bytes to combine.
	 * 
	 * @return The combined integer.
	 */
	public static int compactInt(byte[] bytes) {
		int result = 0;

		if (isLittleEndian()) {
			for (int i = 0; i < bytes.length; i++) {
				int mask = (bytes[i] & 0xFF) << (i * 8);
				result |= mask;
			}
		} else {
			for (int i = (bytes.length - 1); i >= 0; i--) {
				int mask = (bytes[i] & 0xFF) << ((bytes.length - 1 - i) * 8);
				result |= mask;
			}
		}

		return result;

	}

}
