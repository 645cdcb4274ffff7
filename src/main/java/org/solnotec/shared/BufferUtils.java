package org.solnotec.shared;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BufferUtils {
	
	/**
	 * returns the cumulative capacity of the byte buffer list
	 * 
	 * @param totalData
	 * @return
	 */
	public static int size(ArrayList<ByteBuffer> totalData) {
		// Sums capacities, not remaining bytes, so positions and limits are ignored.
		int size = 0;
		for (ByteBuffer b : totalData) {
			size += b.capacity();
		}
		
		return size;
	}
	
	/**
	 * returns the cumulative size of the byte array list
	 * 
	 * @param totalData
	 * @return
	 */
	public static int bufferSize(ArrayList<byte[]> totalData) {
		int size = 0;
		for (byte[] b : totalData) {
			size += b.length;
		}
		
		return size;
	}
	
	public static ByteBuffer copy(ArrayList<ByteBuffer> totalData) {
		// Each source is rewound, which moves its position. A source whose limit is below its
		// capacity leaves its share of the result unfilled.
		final ByteBuffer data = org.lwjgl.BufferUtils.createByteBuffer(size(totalData));
		for (ByteBuffer b : totalData) {
			b.rewind();
			data.put(b);
		}
		// Rewound so the caller reads from the start.
		data.rewind();
		
		return data;
	}
	
	public static byte[] bufferCopy(ArrayList<byte[]> totalData) {
		// Lists of 3 and 2 bytes give one 5-byte array, in list order.
		final byte[] data = new byte[bufferSize(totalData)];
		int idx = 0;
		for (int i = 0; i < totalData.size(); i++) {
			byte[] buffer = totalData.get(i);
			System.arraycopy(buffer, 0, data, idx, buffer.length);
			idx += buffer.length;
		}
		
		return data;
	}
	
}
