/*
 * Pairs a socket address with a numeric id held as a long. The byte, short and int constructors
 * widen into that long with sign extension, and the asX accessors narrow it back. Equality and
 * hashing look only at the id, so two instances with different addresses but the same number are
 * equal and share a hash code.
 */
package org.solnotec.network;

import java.net.InetSocketAddress;

public class ClientId {

	private final long id;
	private final InetSocketAddress address;


	public ClientId (InetSocketAddress address, long id) {
		this.address = address;
		this.id = id;
	}

	public ClientId (InetSocketAddress address, byte id) {
		this(address, (long)id);
	}

	public ClientId (InetSocketAddress address, short id) {
		this(address, (long)id);
	}

	public ClientId (InetSocketAddress address, int id) {
		this(address, (long)id);
	}

	public InetSocketAddress getAddress () {
		return address;
	}

	/**
	 * Keeps only the low 8 bits, so an id of 300 reads back as 44.
	 */
	public byte asByte () {
		return (byte)id;
	}

	public short asShort () {
		return (short)id;
	}

	public int asInt () {
		return (int)id;
	}

	public long asLong () {
		return id;
	}

	public String asString () {
		return new StringBuilder().append(id).toString();
	}

	@Override
	public String toString() {
		return  new StringBuilder()
		.append("[ ")
		.append(asString())
		.append(" ]").toString();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ClientId other = (ClientId) obj;
		if (id != other.id)
			return false;
		return true;
	}

}
