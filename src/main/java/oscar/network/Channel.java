/*
 * Keeps one client's outgoing traffic: a queue of packets waiting to be sent and a 1400-byte
 * buffer. Packets join the queue through sendPacket or sendRedundantPacket. buildOutgoingPacket
 * later writes as many of them as fit into a buffer and removes each one it writes.
 */
package oscar.network;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import org.solnotec.network.Client;
import org.solnotec.network.PacketBuffer;
import org.solnotec.network.impl.ByteBufferPacketBuffer;

public class Channel {
	private Client client;
	private PacketBuffer buffer;
	
	// outgoing packet queue
	private Queue<OscarPacket> outgoingPacketQueue;

	public int incomingSequence;
	public int incomingAck;
	public int outgoingSequence;
	public int incomingReliableAck;
	public int reliableSequence;
	public int lastReliableSequence;
	public boolean reliablePacketRecv;
	public long lastReceived;
	public long lastSent;

	public Channel(Client client) {
		this.client = client;
		this.buffer = new ByteBufferPacketBuffer(new byte[1400]);
		this.outgoingPacketQueue = new LinkedList<OscarPacket>();
	}
	
	public Client getClient() {
		return client;
	}
	
	public PacketBuffer getBuffer() {
		return buffer;
	}
	public Queue<OscarPacket> getOutgoingPacketQueue() {
		return outgoingPacketQueue;
	}

	/**
	 * Appends without checking the queue, so several packets of the same type can wait side by
	 * side.
	 */
	public void sendRedundantPacket(OscarPacket packet) {
		outgoingPacketQueue.add(packet);
	}

	/**
	 * Removes every queued packet of the same type before appending, so at most the newest packet
	 * of each type sent this way stays queued.
	 */
	public void sendPacket(OscarPacket packet) {
		Queue<OscarPacket> outgoingQ = getOutgoingPacketQueue();
		Iterator<OscarPacket> it = outgoingQ.iterator();
		while (it.hasNext()) {
			OscarPacket pkt = it.next();
			if (pkt.getPacketType().equals(packet.getPacketType())) {
				// drop queued packets of the same type
				it.remove();
			}
		}
		outgoingQ.add(packet);
	}	

	/**
	 * A packet that does not fit stays queued while later, smaller ones may still be written. For
	 * example, with 10 bytes left and queued sizes 12 then 8, only the 8-byte packet is written.
	 */
	public void buildOutgoingPacket(PacketBuffer buffer) {
		boolean isReliable = false;
		Iterator<OscarPacket> it = outgoingPacketQueue.iterator();
		while (it.hasNext()) {
			OscarPacket packet = it.next();
			if (packet.getPacketSize() <= buffer.bytesRemaining()) {
				packet.serialize(buffer);
				isReliable |= packet.isReliable();
				it.remove();
			}
		}
	}

}
