/*
 * Receives each packet with its sender's address and port, after being initialized with the
 * Kernel.
 */
package org.solnotec.network;

import java.io.IOException;
import java.net.InetAddress;

import org.solnotec.core.Kernel;

public interface PacketHandler {

	void initialize (Kernel kernel);

	void handlePacket (Packet packet, InetAddress address, int port) throws IOException;

}
