/*
 * Reads and writes typed values through a java.nio ByteBuffer, either one wrapping a given byte
 * array or one passed in. Relative reads and writes advance the position by the value's size (2
 * bytes for char and short, 4 for int and float, 8 for long and double, in the buffer's byte
 * order), while the writes that take a position leave it unchanged. Strings are stored as
 * platform-default-charset bytes followed by a 0xFF marker that readString stops at. beginWrite
 * and endWrite measure how many bytes the relative writes between them added.
 */
package org.solnotec.network.impl;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.solnotec.network.PacketBuffer;
import org.solnotec.shared.math.Vector2f;

public class ByteBufferPacketBuffer implements PacketBuffer {

	private ByteBuffer buffer;
	/**
	 * Position recorded by beginWrite, or -1 when no measurement is open; endPosition holds a
	 * value only inside endWrite.
	 */
	private int startPosition;
	private int endPosition;
	
	public ByteBufferPacketBuffer (byte[] data) {
		setData(data);
	}
	
	public ByteBufferPacketBuffer (byte[] data, int offset, int length) {
		setData(data, offset, length);
	}
	
	/**
	 * Uses the given buffer as is, with its current position, limit and byte order.
	 */
	public ByteBufferPacketBuffer (ByteBuffer buffer) {
		this.buffer = buffer;
		endPosition = -1;
		startPosition = -1;
	}
	
	
	@Override
	public void setData(byte[] data) {		
		this.buffer = ByteBuffer.wrap(data);
		endPosition = -1;
		startPosition = -1;
	}
	
	/**
	 * Wraps without copying: the position starts at offset and the limit at offset + length, so
	 * for a 10-byte array with offset 2 and length 4, reads begin at index 2 and stop before index
	 * 6 while capacity stays 10.
	 */
	@Override
	public void setData (byte[] data, int offset, int length) {		
		this.buffer = ByteBuffer.wrap(data, offset, length);
		endPosition = -1;
		startPosition = -1;
	}

	@Override
	public int bytesRemaining () {
		return buffer.remaining();
	}
	
	@Override
	public int capacity () {
		return buffer.capacity();
	}
	
	@Override
	public void clear () {
		this.buffer.clear();
		endPosition = -1;
		startPosition = -1;
	}
	
	/**
	 * Returns the whole backing array, including bytes outside an offset and length window, and
	 * needs an array-backed buffer.
	 */
	@Override
	public byte[] getData() {
		return buffer.array();
	}
	
	@Override
	public int position() {
		return buffer.position();
	}
	
	@Override
	public byte read() {
		return this.buffer.get();
	}

	@Override
	public void read(byte[] b, int offset, int length) {
		this.buffer.get(b, offset, length);	
	}
	
	@Override
	public void read(byte[] dst) {
		this.buffer.get(dst);
	}

	@Override
	public char readChar() {
		return buffer.getChar();
	}

	@Override
	public double readDouble() {
		return buffer.getDouble();
	}

	@Override
	public float readFloat() {
		return buffer.getFloat();
	}

	@Override
	public int readInt() {
		return buffer.getInt();
	}
	
	@Override
	public long readLong() {
		return buffer.getLong();
	}
	
	@Override
	public short readShort() {
		return buffer.getShort();
	}
	
	/**
	 * Moves the position to 0 and keeps the limit, so for a buffer wrapped with an offset the next
	 * read starts before that offset.
	 */
	@Override
	public void toBeginning() {
		this.buffer.rewind();
	}

	@Override
	public void writeByte(byte b) {
		this.buffer.put(b);
	}
	
	@Override
	public void writeBytes(byte[] b) {
		this.buffer.put(b);
	}
	
	@Override
	public void writeBytes(byte[] b, int offset, int length) {
		this.buffer.put(b, offset, length);
	}
	
	@Override
	public void writeBytes(ByteBuffer b) {
		this.buffer.put(b);
	}
	
	@Override
	public void writeChar(char b) {
		this.buffer.putChar(b);		
	}
	
	@Override
	public void writeDouble(double b) {
		this.buffer.putDouble(b);
	}
	
	@Override
	public void writeFloat(float b) {
		this.buffer.putFloat(b);		
	}
	
	@Override
	public void writeInt(int b) {
		this.buffer.putInt(b);
	}
	
	@Override
	public void writeLong(long b) {
		this.buffer.putLong(b);
	}
	
	@Override
	public void writeShort(short b) {
		this.buffer.putShort(b);		
	}

	/**
	 * For "hi" in an ASCII-compatible default charset this puts 3 bytes, 'h', 'i' and 0xFF, and
	 * advances the position by 3.
	 */
	@Override
	public void writeString(String str) {
		this.buffer.put(str.getBytes());
		this.buffer.put((byte)0xFF);
	}
	
	@Override
	public void writeByte(byte b, int position) {
		this.buffer.put(position, b);
	}
	
	@Override
	public void writeBytes(byte[] b, int position) {
		for (int i=0; i<b.length; i++) {
			this.buffer.put(position + i, b[i]);
		}
	}

	/**
	 * The marker lands at position plus the encoded length, and the buffer's own position does not
	 * move.
	 */
	@Override
	public void writeString(String str, int position) {
		byte[] data = str.getBytes();
		int i;
		for (i=0; i<data.length; i++) {
			this.buffer.put(position + i, data[i]);
		}
		this.buffer.put(position + i, (byte)0xFF);
	}
	
	@Override
	public void writeBytes (byte[] data, int offset, int length, int position) {
		for (int i=0; i<length; i++) {			
			this.buffer.put(position+i, data[offset+i]);
		}
	}

	@Override
	public void writeBytes(ByteBuffer b, int position) {
		// Copies b's bytes from its position to its limit, and leaves its position as it is.
		this.buffer.put(position, b, b.position(), b.remaining());
	}

	@Override
	public void writeChar(char b, int position) {
		this.buffer.putChar(position, b);
	}

	@Override
	public void writeDouble(double b, int position) {
		this.buffer.putDouble(position, b);
	}

	@Override
	public void writeFloat(float b, int position) {
		this.buffer.putFloat(position, b);
	}

	@Override
	public void writeInt(int b, int position) {
		this.buffer.putInt(position, b);
	}

	@Override
	public void writeLong(long b, int position) {
		this.buffer.putLong(position, b);
	}

	@Override
	public void writeShort(short b, int position) {
		this.buffer.putShort(position, b);
	}
	
	/**
	 * Collects bytes until the 0xFF marker, which is consumed but not kept, or until the limit
	 * when no marker remains.
	 */
	@Override
	public String readString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		while (this.buffer.remaining() > 0) {
			byte b = this.buffer.get();
			if (b == (byte)0xFF) {
				break;
			}
			// The bytes are decoded together with the platform default charset, as writeString encoded them.
			bytes.write(b);
		}
		return new String(bytes.toByteArray());
	}

	@Override
	public int beginWrite() {
		startPosition = buffer.position();
		return startPosition;
	}

	/**
	 * With beginWrite at position 10, then writeInt and writeShort, the position is 16 and this
	 * returns 6. Absolute writes are not counted, and both markers reset to -1, so the next
	 * endWrite needs a new beginWrite.
	 */
	@Override
	public int endWrite() {
		if (startPosition < 0) {
			throw new IllegalStateException("You must first invoke the beginWrite method");
		}
		endPosition = buffer.position();
		int numberOfBytesWritten = endPosition - startPosition;
		endPosition = -1;
		startPosition = -1;
		return numberOfBytesWritten;
	}

	@Override
	public int trim() {
		return 0;
	}

	@Override
	public void readVector2f(Vector2f v) {
		v.x = buffer.getFloat();
		v.y = buffer.getFloat();
	}

	/**
	 * Puts x then y as two floats, 8 bytes in all, in the order readVector2f reads them back.
	 */
	@Override
	public void writeVector2f(Vector2f v) {
		this.buffer.putFloat(v.x);
		this.buffer.putFloat(v.y);
	}

}
