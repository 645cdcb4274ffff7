/*
 * Base for Network implementations that tracks every client and server made through it and leaves
 * only their construction to subclasses. createClient and createServer call the abstract factory
 * and then record the result; destroyClient and destroyServer close the object first and then drop
 * it from its list; shutdown closes everything still listed. init is the only place the cvar
 * fields are filled from the kernel's CvarSystem, so it must run before they are read. update
 * forwards each time step to the listener when one is set.
 */
package org.solnotec.network.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.solnotec.core.CvarSystem;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.network.Client;
import org.solnotec.network.DeliveryType;
import org.solnotec.network.Network;
import org.solnotec.network.NetworkUpdateListener;
import org.solnotec.network.PacketHandler;
import org.solnotec.network.Server;

public abstract class AbstractNetwork implements Network {

	/**
	 * Socket and proxy settings looked up by name in init; protected so subclasses can read them.
	 */
	protected CvarSystem.Cvar keepAliveCvar;
	protected CvarSystem.Cvar oobInlineCvar;
	protected CvarSystem.Cvar rcvBufferCvar;
	protected CvarSystem.Cvar lingerCvar;
	protected CvarSystem.Cvar timeoutCvar;
	protected CvarSystem.Cvar noDelayCvar;
	protected CvarSystem.Cvar prefConnCvar;
	protected CvarSystem.Cvar prefLatCvar;
	protected CvarSystem.Cvar prefBandCvar;
	protected CvarSystem.Cvar reuseAddrCvar;
	protected CvarSystem.Cvar broadcastCvar;
	protected CvarSystem.Cvar sendBufferSizeCvar;
	protected CvarSystem.Cvar trafficClassCvar;
	protected CvarSystem.Cvar localPortCvar;
	protected CvarSystem.Cvar conTimeoutCvar;
	protected CvarSystem.Cvar proxyTypeCvar;
	protected CvarSystem.Cvar proxyAddress;
	protected CvarSystem.Cvar proxyPort;
	protected CvarSystem.Cvar maxPacketSizeCvar;
	
	/**
	 * Hold every object returned by createClient and createServer until the matching destroy call
	 * removes it; shutdown walks these lists but does not empty them.
	 */
	protected List<Client> clients = new ArrayList<Client>();
	private PacketHandler packetHandler;
	private NetworkUpdateListener networkUpdateListener;
	protected List<Server> servers = new ArrayList<Server>();

	protected AbstractNetwork() {
	}

	@Override
	public Client createClient(DeliveryType deliveryType)
			throws IOException, IllegalArgumentException {
		Client client = doCreateClient(deliveryType);
		clients.add(client);
		return client;
	}

	protected abstract Client doCreateClient(DeliveryType deliveryType)
			throws IOException;

	/**
	 * Disconnects before removing, so if disconnect throws, the exception propagates and the
	 * client stays in the list. Removal goes by equals and takes out the first matching entry.
	 */
	@Override
	public void destroyClient(Client client) throws IOException {
		client.disconnect();
		clients.remove(client);
	}

	@Override
	public Server createServer(DeliveryType deliveryType) throws IOException {
		Server server = doCreateServer(deliveryType);
		servers.add(server);
		return server;
	}

	protected abstract Server doCreateServer(DeliveryType deliveryType)
			throws IOException;

	/**
	 * Same order as destroyClient: a failing shutdown leaves the server listed.
	 */
	@Override
	public void destroyServer(Server server) throws IOException {
		server.shutdown();
		servers.remove(server);
	}

	/**
	 * Each cvar field stays null until this runs.
	 */
	@Override
	public void init(Kernel kernel) throws MyriadException {
		CvarSystem cvars = kernel.getCvarSystem();
		
		keepAliveCvar = cvars.getCvar("net_keepAlive");
		oobInlineCvar = cvars.getCvar("net_oobInline");
		rcvBufferCvar = cvars.getCvar("net_rcvBuffer");
		lingerCvar = cvars.getCvar("net_linger");
		timeoutCvar = cvars.getCvar("net_timeout");
		noDelayCvar = cvars.getCvar("net_noDelay");
		prefConnCvar = cvars.getCvar("net_prefConn");
		prefLatCvar = cvars.getCvar("net_prefLat");
		prefBandCvar = cvars.getCvar("net_prefBand");
		reuseAddrCvar = cvars.getCvar("net_reuseAddr");
		broadcastCvar = cvars.getCvar("net_broadcast");
		sendBufferSizeCvar = cvars.getCvar("net_sendBufferSize");
		trafficClassCvar = cvars.getCvar("net_trafficClass");
		proxyTypeCvar = cvars.getCvar("net_proxyType");
		proxyAddress = cvars.getCvar("net_proxyAddress");
		proxyPort = cvars.getCvar("net_proxyPort");
		localPortCvar = cvars.getCvar("net_localPort");
		conTimeoutCvar = cvars.getCvar("net_conTimeout");
		maxPacketSizeCvar = cvars.getCvar("net_maxPacketSize");
	}

	/**
	 * Servers are shut down before clients. Each IOException is printed and the loop moves on, so
	 * one failing object does not stop the rest and nothing is thrown to the caller.
	 */
	@Override
	public void shutdown() throws MyriadException {
		for (Server server : servers) {
			try {
				server.shutdown();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		for (Client client : clients) {
			try {
				client.disconnect();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	@Override
	public void update(TimeStep timeStep) throws MyriadException {
		if (networkUpdateListener != null) {
			networkUpdateListener.networkUpdate(this, timeStep);
		}		
	}

	@Override
	public void setPacketHandler (PacketHandler packetHandler) {
		this.packetHandler = packetHandler;
	}

	@Override
	public PacketHandler getPacketHandler () {
		return packetHandler;
	}

	@Override
	public NetworkUpdateListener getNetworkUpdateListener() {
		return networkUpdateListener;
	}

	@Override
	public void setNetworkUpdateListener(NetworkUpdateListener l) {
		networkUpdateListener = l;
	}
	
}
