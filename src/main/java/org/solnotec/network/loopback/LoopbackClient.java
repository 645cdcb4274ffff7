/*
 * In-memory client with no socket. send appends packets to an outgoing queue, which
 * LoopbackServer.receive drains. LoopbackServer.sendTo fills the incoming queue, which receive
 * drains into a PacketHandler. connect only sets a flag and stores the port, so the address must
 * be given separately through setAddress before receive can deliver a packet. send and receive
 * throw IOException until connect has been called and again after disconnect.
 */
package org.solnotec.network.loopback;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.solnotec.network.Client;
import org.solnotec.network.DeliveryType;
import org.solnotec.network.Packet;
import org.solnotec.network.PacketHandler;

public class LoopbackClient implements Client {

	/**
	 * Concurrent queues, so the client side can poll while the server side adds from another
	 * thread, and the reverse.
	 */
	private Queue<Packet> outgoing = new ConcurrentLinkedQueue<Packet>();
	private Queue<Packet> incoming = new ConcurrentLinkedQueue<Packet>();

	private boolean connected;
	private int port;

	private InetSocketAddress address;

	public Queue<Packet> getOutgoing() {
		return outgoing;
	}

	public Queue<Packet> getIncoming() {
		return incoming;
	}

	private void checkConnection() throws IOException {
		if (!connected)
			throw new IOException("Not connected!");
	}

	/**
	 * The address argument is ignored; getAddress only returns what setAddress stored.
	 */
	public void connect(InetAddress address, int port) throws IOException {
		connected = true;
		this.port = port;
	}

	public void disconnect() throws IOException {
		connected = false;
	}

	public InetSocketAddress getAddress() throws IOException {
		return address;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * packetSize is ignored. Each queued packet is passed on with the host of the stored address
	 * and the port from connect, not the address's own port.
	 */
	public void receive(PacketHandler packetHandler, int packetSize)
			throws IOException {
		checkConnection();
		while (!incoming.isEmpty()) {
			Packet packet = incoming.poll();
			packetHandler.handlePacket(packet, address.getAddress(), port);
		}

	}

	public void send(Packet packet, DeliveryType delivery) throws IOException {
		checkConnection();
		outgoing.add(packet);

	}

	@Override
	public void setAddress(InetSocketAddress address) throws IOException {
		this.address = address;
	}

}
