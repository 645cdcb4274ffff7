/*
 * Network whose createClient and createServer build a fresh DummyClient or DummyServer on each
 * call, ignoring the DeliveryType and keeping no reference to them. All other methods do nothing,
 * so destroy calls have no effect and both getters return null even after their setters are
 * called.
 */
package org.solnotec.network.dummy;

import java.io.IOException;

import org.solnotec.core.Driver;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.network.Client;
import org.solnotec.network.DeliveryType;
import org.solnotec.network.Network;
import org.solnotec.network.NetworkUpdateListener;
import org.solnotec.network.PacketHandler;
import org.solnotec.network.Server;
import org.solnotec.shared.Version;

public class DummyNetwork implements Network {

	@Override
	public Client createClient(DeliveryType deliveryType)
			throws IOException, IllegalArgumentException {
		return new DummyClient();
	}

	@Override
	public Server createServer(DeliveryType deliveryType) throws IOException {
		return new DummyServer();
	}

	/**
	 * Returns a new Driver object on every call rather than a shared one.
	 */
	@Override
	public Driver getDriver() {
		return new Driver(new Version(0, 0, 0, 0), DummyNetwork.class);
	}

	@Override
	public void init(Kernel kernel) throws MyriadException {
	}

	@Override
	public void destroyClient(Client client) throws IOException {
	}

	@Override
	public void destroyServer(Server server) throws IOException {
	}

	@Override
	public NetworkUpdateListener getNetworkUpdateListener() {
		return null;
	}

	@Override
	public PacketHandler getPacketHandler() {
		return null;
	}

	@Override
	public void setNetworkUpdateListener(NetworkUpdateListener l) {
	}

	@Override
	public void setPacketHandler(PacketHandler packetHandler) {
	}

	@Override
	public void shutdown() throws MyriadException {
	}

	@Override
	public void update(TimeStep timeStep) throws MyriadException {
	}

}
