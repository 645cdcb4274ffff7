/*
 * Declares the client end of a connection: connect to an address and port, send packets with a
 * chosen DeliveryType, pass received packets to a PacketHandler, and disconnect.
 */
package org.solnotec.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public interface Client {

	void connect (InetAddress address, int port) throws IOException;

	boolean isConnected();
	
	void disconnect () throws IOException;

	void send (Packet packet, DeliveryType delivery) throws IOException;

	void receive (PacketHandler packetHandler, int packetSize) throws IOException;

	InetSocketAddress getAddress() throws IOException;

	void setAddress(InetSocketAddress newAddress) throws IOException;

}
