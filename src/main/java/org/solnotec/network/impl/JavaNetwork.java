package org.solnotec.network.impl;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.nio.channels.DatagramChannel;

import org.solnotec.core.Driver;
import org.solnotec.network.Client;
import org.solnotec.network.DeliveryType;
import org.solnotec.network.Server;
import org.solnotec.shared.Version;

/**
 * Network implementation on top of the java networking API, creating
 * TCP/IP and UDP clients and servers configured from the cvars.
 */
public class JavaNetwork
  extends AbstractNetwork
{
  /**
   * One driver description shared by every instance of this network.
   */
  private static final Driver NET_DRIVER = new Driver(new Version(1, 0, 0, 0), 
                                                      JavaNetwork.class);
  

  @Override
  public Driver getDriver()
  {
    return NET_DRIVER;
  }

  protected Client createUDPClient()
    throws IOException
  {
    // Create the socket for the client, unbound: the client binds it on connect and closes it on
    // disconnect.
    DatagramSocket socket = DatagramChannel.open().socket();
    
    socket.setBroadcast(broadcastCvar.getBooleanValue());
    socket.setReceiveBufferSize(rcvBufferCvar.getIntValue());
    socket.setReuseAddress(reuseAddrCvar.getBooleanValue());
    socket.setSendBufferSize(sendBufferSizeCvar.getIntValue());
    // A timeout of 0 means reads block indefinitely.
    socket.setSoTimeout(timeoutCvar.getIntValue());
    socket.setTrafficClass(trafficClassCvar.getIntValue());
    
    // Create the actual client and return it.
    return new DatagramClient(
        socket, 
        maxPacketSizeCvar.getIntValue(), 
        localPortCvar.getIntValue());
  }
  
  protected Client createTCPIPClient()
    throws IOException
  {
    // Create the socket for the client
    Socket socket = null;
    
    // Connect to proxy if one is specified. 
    if ("".equals(proxyAddress.getStringValue())) {
      // An empty proxy address means a direct connection.
      socket = new Socket();
    } else {
      // Types contained in "HTTP FTP" use an HTTP proxy, anything else SOCKS.
      Proxy.Type proxyType = Proxy.Type.SOCKS;
      // Substring match after upper-casing, so "http", "ftp" and fragments such as "TP" all select
      // HTTP.
      if ("HTTP FTP".contains(proxyTypeCvar.getStringValue().toUpperCase())) {
        proxyType = Proxy.Type.HTTP;
      }
      
      // The proxy host name is resolved here, when the client is created.
      InetSocketAddress address = 
        new InetSocketAddress(proxyAddress.getStringValue(), proxyPort.getIntValue());
      socket = new Socket(new Proxy(proxyType, address));
    }
    
    // Set all the variables from the cvar.
    socket.setKeepAlive(keepAliveCvar.getBooleanValue());
    socket.setOOBInline(oobInlineCvar.getBooleanValue());
    // Relative importance of connection time, latency and bandwidth; only the ordering of the
    // three values matters.
    socket.setPerformancePreferences(
              prefConnCvar.getIntValue(), 
              prefLatCvar.getIntValue(), 
              prefBandCvar.getIntValue());
    
    // Buffer sizes are hints to the system and must be positive, or the socket throws
    // IllegalArgumentException.
    socket.setReceiveBufferSize(rcvBufferCvar.getIntValue());
    socket.setReuseAddress(reuseAddrCvar.getBooleanValue());
    socket.setSendBufferSize(sendBufferSizeCvar.getIntValue());
    // A negative linger disables SO_LINGER; 0 or more enables it with that many seconds, and 0
    // makes close reset the connection.
    int linger = lingerCvar.getIntValue();
    socket.setSoLinger(
        linger >= 0, 
        linger);
    socket.setSoTimeout(timeoutCvar.getIntValue());
    socket.setTcpNoDelay(noDelayCvar.getBooleanValue());
    socket.setTrafficClass(trafficClassCvar.getIntValue());
    
    // Create the actual client and return it.
    return new SocketClient(
            socket, 
            conTimeoutCvar.getIntValue());
  }
  
  protected Server createUDPServer()
    throws IOException
  {
    // Each server gets its own in-memory registry, so clients are never shared between servers.
    return new DatagramServer(
                maxPacketSizeCvar.getIntValue(),
                new MemoryClientConnectionRegistery());
  }
  
  protected Server createTCPIPServer()
    throws IOException
  {
    return new ServerSocketServer(new MemoryClientConnectionRegistery());
  }
  
  @Override
  protected Client doCreateClient(DeliveryType deliveryType)
    throws IOException
  {
    Client client = null;
    // Only these two delivery types map to a transport; any other type is rejected before a socket
    // is made.
    switch (deliveryType) {
    case SYNC_RELIABLE: client = createTCPIPClient(); break;
    case ASYNC_UNRELIABLE: client = createUDPClient(); break;
    default: throw new IllegalArgumentException(
        "Unsupported delivery type: " + deliveryType);
    }
    return client;
  }

  @Override
  protected Server doCreateServer(DeliveryType deliveryType)
    throws IOException
  {
    Server server = null;
    switch(deliveryType) {
    case SYNC_RELIABLE: server = createTCPIPServer(); break;
    case ASYNC_UNRELIABLE: server = createUDPServer(); break;
    default: throw new IllegalArgumentException(
        "Unsupported delivery type: " + deliveryType);
    }
    return server;
  }

}
