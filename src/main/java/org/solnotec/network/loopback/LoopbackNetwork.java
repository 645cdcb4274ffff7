/*
 * Network driver whose clients and servers talk through memory. Clients are bare LoopbackClient
 * instances. Servers are LoopbackServer instances with a fresh MemoryClientConnectionRegistery,
 * sized from the inherited maximum packet size setting. The requested delivery type plays no part
 * in either.
 */
package org.solnotec.network.loopback;

import java.io.IOException;

import org.solnotec.core.Driver;
import org.solnotec.network.Client;
import org.solnotec.network.DeliveryType;
import org.solnotec.network.Server;
import org.solnotec.network.impl.AbstractNetwork;
import org.solnotec.network.impl.MemoryClientConnectionRegistery;
import org.solnotec.shared.Version;

public class LoopbackNetwork extends AbstractNetwork{

	private static final Driver NET_DRIVER = new Driver(new Version(1, 0, 0, 0), LoopbackNetwork.class);

	@Override
	public Driver getDriver() {
		return NET_DRIVER;
	}

	@Override
	protected Client doCreateClient(DeliveryType deliveryType)
			throws IOException {
		return new LoopbackClient();
	}

	@Override
	protected Server doCreateServer(DeliveryType deliveryType)
			throws IOException {
		return new LoopbackServer(maxPacketSizeCvar.getIntValue(), new MemoryClientConnectionRegistery());
	}

}
