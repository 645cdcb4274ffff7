/*
 * On every network tick, drains incoming packets from the server through the network's packet
 * handler; an IOException is printed to the console rather than thrown, so the tick carries on.
 */
package oscar.network.server;

import java.io.IOException;

import org.solnotec.core.Console;
import org.solnotec.core.TimeStep;
import org.solnotec.network.Network;
import org.solnotec.network.NetworkUpdateListener;
import org.solnotec.network.Server;

public class OscarServerNetworkUpdateListener implements NetworkUpdateListener {

	private Server server;
	private Console console;
	
	public OscarServerNetworkUpdateListener(Server server, Console console) {
		this.server = server;
		this.console = console;
	}
	
	@Override
	public void networkUpdate(Network network, TimeStep timeStep) {
		try {
			server.receive(network.getPacketHandler());
		} catch (IOException e) {
			console.println(e.getLocalizedMessage());
		}
	}

}
