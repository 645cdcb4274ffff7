package org.solnotec.network;

import java.nio.ByteBuffer;

import org.solnotec.shared.math.Vector2f;

/**
 * Sequential reads and writes share one position, while the overloads taking a position write at
 * that index.
 */
public interface PacketBuffer {

	byte[] getData ();

	void setData (byte[] data);

	void setData (byte[] data, int offset, int length);
	
	/**
	 * Resets the data buffer internal pointers but leaves the capacity in tact
	 */
	void clear ();

	/**
	 * Gets how many bytes can be read from the reading position to the end of
	 * the buffer.
	 * 
	 * Useful if you are not sure how many bytes the packet contains.
	 */
	int bytesRemaining ();

	/**
	 * @return Returns the feasible trimmed size of the buffer.
	 */
	int trim ();

	int position ();

	int capacity ();

	/**
	 * Marks the current position. The next endWrite returns the bytes written since this mark.
	 */
	int beginWrite ();

	int endWrite ();

	void writeByte (byte b);

	void writeBytes (byte[] b);

	void writeString (String str);

	void writeBytes (byte[] b, int offset, int length);

	void writeBytes (ByteBuffer b);

	void writeChar (char b);

	void writeDouble (double b);

	void writeFloat (float b);

	void writeInt (int b);
	
	void writeVector2f(Vector2f v);

	void writeLong (long b);

	void writeShort (short b);

	/**
	 * Absolute writes from here on leave the sequential position unchanged.
	 */
	void writeByte (byte b, int position);

	void writeBytes (byte[] b, int position);

	void writeString (String str, int position);

	void writeBytes (byte[] data, int offset, int length, int position);

	void writeBytes (ByteBuffer b, int position);

	void writeChar (char b, int position);

	void writeDouble (double b, int position);

	void writeFloat (float b, int position);

	void writeInt (int b, int position);

	void writeLong (long b, int position);

	void writeShort (short b, int position);

	/**
	 * Resets the reading position to 0
	 */
	void toBeginning ();
	
	byte read ();
		
	void read (byte[] b, int offset, int length);
	
	void read (byte[] b);
	
	char readChar ();
		
	double readDouble ();
		
	float readFloat ();	
	
	void readVector2f (Vector2f v);
	
	int readInt ();	
	
	long readLong ();
		
	short readShort ();
		
	/**
	 * Reads up to the terminator that writeString appends, or to the end.
	 */
	String readString ();
	
}
