/*
 * Declares a packet as a byte array with a settable offset and length within it.
 */
package org.solnotec.network;

public interface Packet {

	void setData (byte[] data);
	
	byte[] getData ();
	
	void setLength (int length);
	
	int getLength ();
	
	void setOffset (int offset);
	
	int getOffset ();
	
}
