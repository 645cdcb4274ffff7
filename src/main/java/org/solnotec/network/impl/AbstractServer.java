/*
 * Base for Server implementations that keeps the ClientConnectionRegistery given at construction
 * and routes join and leave to its addClient and removeClient, so joined clients are reachable
 * through getConnectionRegistery.
 */
package org.solnotec.network.impl;

import java.io.IOException;
import java.net.InetAddress;

import org.solnotec.network.Client;
import org.solnotec.network.ClientConnectionRegistery;
import org.solnotec.network.ClientId;
import org.solnotec.network.Server;

public abstract class AbstractServer implements Server {

	private ClientConnectionRegistery clientConnectionRegistery;
	
	protected AbstractServer (ClientConnectionRegistery clientConnectionRegistery) {
		this.clientConnectionRegistery = clientConnectionRegistery;
	}
	
	/**
	 * Reports the local host's address from InetAddress.getLocalHost, whatever interface the
	 * server is bound to; an unresolvable host name surfaces as an IOException.
	 */
	@Override
	public InetAddress getAddress() throws IOException {
		return InetAddress.getLocalHost();
	}
	
	@Override
	public ClientConnectionRegistery getConnectionRegistery() throws IOException {
		return clientConnectionRegistery;
	}

	@Override
	public void join (ClientId id, Client client) throws IOException {
		clientConnectionRegistery.addClient(id, client);
	}

	@Override
	public void leave (Client client) throws IOException {
		clientConnectionRegistery.removeClient(client);
	}

}
