package org.solnotec.network.impl;

import org.solnotec.network.Packet;

/**
 * A packet over a byte array. The array is kept as passed, not copied.
 */
public class PacketImpl implements Packet {

	private byte[] data;
	private int offset;
	private int length;

	/**
	 * An empty packet.
	 */
	public PacketImpl() {
		this(new byte[0]);
	}

	/**
	 * A packet spanning the whole array.
	 */
	public PacketImpl(byte[] data) {
		this(data, 0, data.length);
	}

	public PacketImpl(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * Sets the array and makes the packet span all of it.
	 */
	@Override
	public void setData(byte[] data) {
		this.data = data;
		this.offset = 0;
		this.length = data.length;
	}

	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public int getOffset() {
		return offset;
	}
}
