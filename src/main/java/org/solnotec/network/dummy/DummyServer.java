/*
 * Server that accepts every call without doing any network work: start, shutdown, send and receive
 * are empty, getAddress returns null and getPort returns 0. Its only state is the
 * MemoryClientConnectionRegistery made in the constructor and returned by getConnectionRegistery.
 */
package org.solnotec.network.dummy;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import org.solnotec.network.Client;
import org.solnotec.network.ClientConnectionRegistery;
import org.solnotec.network.ClientId;
import org.solnotec.network.Packet;
import org.solnotec.network.PacketHandler;
import org.solnotec.network.Server;
import org.solnotec.network.impl.MemoryClientConnectionRegistery;

public class DummyServer implements Server {

	private ClientConnectionRegistery conRegistery;
	
	public DummyServer() {
		conRegistery = new MemoryClientConnectionRegistery();
	}
	
	@Override
	public InetAddress getAddress() throws IOException {
		return null;
	}

	@Override
	public ClientConnectionRegistery getConnectionRegistery() throws IOException {
		return conRegistery;
	}

	@Override
	public int getPort() {
		return 0;
	}

	/**
	 * Does not add to the registry, unlike AbstractServer.join, so the registry holds only what
	 * callers add to it directly.
	 */
	@Override
	public void join(ClientId id, Client c) throws IOException {
	}

	@Override
	public void leave(Client c) throws IOException {
	}

	@Override
	public void receive(PacketHandler packetHandler) throws IOException {
	}

	@Override
	public void sendTo(Client c, Packet p) throws IOException {
	}

	@Override
	public void sendTo(List<Client> clients, Packet p) throws IOException {
	}

	@Override
	public void sendToAll(Packet p) throws IOException {
	}

	@Override
	public void shutdown() throws IOException {
	}

	@Override
	public void start(int port) throws IOException {
	}

}
