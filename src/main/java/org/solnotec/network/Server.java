/*
 * Declares the server end: start on a port, track joined clients in a ClientConnectionRegistery
 * under their ClientId, send packets to one client, a list or all of them, hand received packets
 * to a PacketHandler, and shut down.
 */
package org.solnotec.network;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

public interface Server {

	void start (int port) throws IOException;

	void shutdown () throws IOException;

	ClientConnectionRegistery getConnectionRegistery () throws IOException;

	InetAddress getAddress() throws IOException;

	int getPort ();

	void join (ClientId id, Client client) throws IOException;

	void leave (Client client) throws IOException;

	void sendToAll (Packet packet) throws IOException;

	void sendTo (Client client, Packet packet) throws IOException;

	void sendTo (List<Client> clients, Packet packet) throws IOException;

	void receive (PacketHandler packetHandler) throws IOException;

}
