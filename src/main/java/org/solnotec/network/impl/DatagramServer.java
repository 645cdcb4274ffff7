/*
 * Serves UDP over one non-blocking DatagramChannel that start binds to a local port. receive hands
 * up to five waiting datagrams per call to the handler through DatagramIO, reading each into a
 * single buffer of MAX_PACKET_SIZE bytes. The send methods write a packet to the address each
 * Client reports. The channel is only created in start, so start must run before receive or any
 * send, and shutdown closes both the channel and the socket.
 */
package org.solnotec.network.impl;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.Iterator;
import java.util.List;

import org.solnotec.network.Client;
import org.solnotec.network.ClientConnectionRegistery;
import org.solnotec.network.ClientId;
import org.solnotec.network.Packet;
import org.solnotec.network.PacketHandler;
import org.solnotec.shared.Pair;

/**
 * This implementation is a connectionless sort of server using non-blocking
 * DatagramChannels. This means that the server has to perform connection
 * handling itself and keep track of all the connected clients. 
 */
public class DatagramServer
  extends AbstractServer
{
  private DatagramSocket serverSocket;
  private DatagramChannel channel;

  private InetSocketAddress address;
 
  private ByteBuffer buffer;
  private int port;
  private final int MAX_PACKET_SIZE;
  
  
  /**
   * @param packetSize
   * @param clientConnectionRegistery
   */
  public DatagramServer(
      int packetSize,
      ClientConnectionRegistery clientConnectionRegistery)
  {
    super(clientConnectionRegistery);
    this.MAX_PACKET_SIZE = packetSize;
    byte[] data = new byte[packetSize];
    // One buffer is reused for every receive; when a datagram is longer than packetSize, the
    // channel discards the extra bytes.
    buffer = ByteBuffer.wrap(data);      
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void receive(PacketHandler packetHandler)
    throws IOException
  {
    DatagramIO.receive(packetHandler, channel, buffer, MAX_PACKET_SIZE);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void sendTo(Client client, Packet packet)
    throws IOException
  {
    DatagramIO.send(channel, packet, client.getAddress());
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void sendToAll(Packet packet)
    throws IOException
  {
    Iterator<Pair<ClientId, Client>> it = getConnectionRegistery().getClients();
    while (it.hasNext()) {
      // An IOException from one client's send propagates and ends the loop, so clients later in
      // the iteration get nothing.
      sendTo(it.next().getSecond(), packet);
    }
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void sendTo(List<Client> clients, Packet packet)
    throws IOException
  {
    for (Client client : clients) {
      sendTo(client, packet);
    }
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void shutdown()
    throws IOException
  {
    DatagramIO.close(channel, serverSocket);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void start(int port)
    throws IOException
  {
    // Closes any channel from an earlier start so the port can be bound again; on the first start
    // both fields are null and DatagramIO.close skips them.
    shutdown();
    // Create the server connection socket
    channel = DatagramChannel.open();
    channel.configureBlocking(false);
    serverSocket = channel.socket();
    address = new InetSocketAddress(port);
    serverSocket.bind(address);
    serverSocket.setBroadcast(true);
    this.port = port;
  }


  @Override
  public int getPort()
  {
    return port;
  }

}
