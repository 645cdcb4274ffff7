/*
 * Declares the networking subsystem: it creates and destroys clients and servers for a
 * DeliveryType, and holds one NetworkUpdateListener and one PacketHandler, each replaced by its
 * setter.
 */
package org.solnotec.network;

import java.io.IOException;

import org.solnotec.core.SubSystem;

/**
 * Sets up an Interface for communication between clients and servers
 */

public interface Network extends SubSystem {

	Client createClient (DeliveryType delivery) throws IOException, IllegalArgumentException;

	void destroyClient (Client client) throws IOException;

	Server createServer (DeliveryType delivery) throws IOException;

	void destroyServer (Server server) throws IOException;

	void setNetworkUpdateListener(NetworkUpdateListener l);	
	
	NetworkUpdateListener getNetworkUpdateListener();

	void setPacketHandler(PacketHandler packetHandler);
	
	PacketHandler getPacketHandler();

}
