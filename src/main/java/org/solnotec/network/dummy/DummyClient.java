/*
 * Client that never connects or transfers anything: every method body is empty, isConnected always
 * returns false and getAddress returns null, so sent packets are dropped and receive never calls
 * its handler.
 */
package org.solnotec.network.dummy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.solnotec.network.Client;
import org.solnotec.network.DeliveryType;
import org.solnotec.network.Packet;
import org.solnotec.network.PacketHandler;

public class DummyClient implements Client {

	@Override
	public void connect(InetAddress address, int port) throws IOException {
	}

	@Override
	public void disconnect() throws IOException {
	}

	@Override
	public InetSocketAddress getAddress() throws IOException {
		return null;
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public void receive(PacketHandler packetHandler, int packetSize) throws IOException {
	}

	@Override
	public void send(Packet packet, DeliveryType delivery) throws IOException {
	}

	@Override
	public void setAddress(InetSocketAddress address) throws IOException {
	}

}
