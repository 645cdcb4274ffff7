/*
 * Server half of the in-memory loopback. receive empties the outgoing queue of each registered
 * client and hands every packet to the handler with that client's address and port. The sendTo
 * methods push packets onto client incoming queues. Each registered client is cast to
 * LoopbackClient and read through getAddress, so it must be that type with an address set. start
 * only records the port for getPort, and no socket is opened.
 */
package org.solnotec.network.loopback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

import org.solnotec.network.Client;
import org.solnotec.network.ClientConnectionRegistery;
import org.solnotec.network.ClientId;
import org.solnotec.network.Packet;
import org.solnotec.network.PacketHandler;
import org.solnotec.network.impl.AbstractServer;
import org.solnotec.shared.Pair;

public class LoopbackServer extends AbstractServer {

	private int port;

	/**
	 * packetSize is accepted but not stored.
	 */
	public LoopbackServer(int packetSize, ClientConnectionRegistery clientConnectionRegistery) {
		super(clientConnectionRegistery);
	}

	@Override
	public void receive(PacketHandler packetHandler) throws IOException {
		ClientConnectionRegistery clients = getConnectionRegistery();
		Iterator<Pair<ClientId, Client>> it = clients.getClients();
		while (it.hasNext()) {
			Pair<ClientId, Client> p = it.next();
			LoopbackClient lClient = (LoopbackClient) p.getSecond();
			Queue<Packet> outbound = lClient.getOutgoing();
			while (!outbound.isEmpty()) {
				Packet packet = outbound.poll();
				// Uses the port inside the client's address, whereas LoopbackClient.receive uses
				// the port given to connect.
				InetSocketAddress add = lClient.getAddress();
				packetHandler.handlePacket(packet, add.getAddress(), add.getPort());
			}
					
		}

	}
	
	@Override
	public void sendTo(Client client, Packet packet) throws IOException {
		LoopbackClient lClient = (LoopbackClient) client;
		lClient.getIncoming().add(packet);
	}

	@Override
	public void sendToAll(Packet packet) throws IOException {
		// Every registered client gets the same Packet instance in its incoming queue.
		Iterator<Pair<ClientId,Client>> it = getConnectionRegistery().getClients();
		while(it.hasNext()) {
			sendTo(it.next().getSecond(), packet);
		}
	}

	@Override
	public void sendTo(List<Client> clients, Packet packet) throws IOException {
		for (Client client : clients) {
			sendTo(client, packet);
		}
	}

	@Override
	public void shutdown() throws IOException {
	}

	@Override
	public void start(int port) throws IOException {
		shutdown();
		// Only the port is kept; getPort returns it.
		this.port = port;
	}

	@Override
	public int getPort() {
		return port;
	}

}
