/*
 * Declares a store of clients keyed by ClientId, with lookup by id or by InetAddress, removal by
 * id or by client object, iteration over id and client pairs, and a count.
 */
package org.solnotec.network;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;

import org.solnotec.shared.Pair;

public interface ClientConnectionRegistery {

	void removeAllClients() throws IOException;

	void removeClient(ClientId id) throws IOException;

	void removeClient(Client client) throws IOException;

	boolean hasClient(ClientId id) throws IOException;

	void addClient(ClientId id, Client client) throws IOException;

	Client getClient(ClientId id) throws IOException;

	Client getClient(InetAddress address) throws IOException;

	Iterator<Pair<ClientId, Client>> getClients() throws IOException;
	
	long getTotalClients() throws IOException;
	
}
