package org.solnotec.network.impl;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

import org.solnotec.network.Client;
import org.solnotec.network.DeliveryType;
import org.solnotec.network.Packet;
import org.solnotec.network.PacketHandler;

/**
 * UDP client over a non-blocking DatagramChannel; remoteAddress is set only by connect, so send
 * needs a prior connect to have a destination.
 */
public class DatagramClient
  implements Client
{
  private DatagramSocket socket;
  private DatagramChannel channel;
  
  private ByteBuffer buffer;
  private InetSocketAddress remoteAddress; // The remote address 
  private InetSocketAddress clientsAddress; // Actually client address
  private int clientPort;
  private final int MAX_PACKET_SIZE;
  
  /**
   * @param socket
   * @param packetSize
   * @param clientPort
   */
  public DatagramClient(DatagramSocket socket, int packetSize, int clientPort)
    throws IOException
  {
    super();
    // Also the receive limit: a datagram longer than this is cut to this many bytes by the
    // channel.
    this.MAX_PACKET_SIZE = packetSize;
    
    this.socket = socket;
    this.clientPort = clientPort;
    byte[] data = new byte[packetSize];
    this.buffer = ByteBuffer.wrap(data);
  }
  
  /**
   * 
   * @param packetSize
   * @param clientPort
   */
  public DatagramClient(int packetSize, int clientPort)
    throws IOException
  {
    super();
    this.MAX_PACKET_SIZE = packetSize;
    this.clientPort = clientPort;
    this.buffer = ByteBuffer.wrap(new byte[packetSize]);
  }
  
  

  /**
   * {@inheritDoc}
   */
  @Override
  public void connect(InetAddress serverAddress, int port)
    throws IOException
  {
    // A repeated connect closes the previous channel first so clientPort is free for the new bind.
    if (isConnected()) {
      disconnect();
    }
    // The first connect uses the channel of the socket given to the constructor, with its options;
    // a later one, after disconnect has closed it, opens a new channel.
    channel = (socket != null) ? socket.getChannel() : DatagramChannel.open();
    // Non-blocking, so receive returns at once when nothing is queued instead of waiting.
    channel.configureBlocking(false);
    socket = channel.socket();
    // Binds clientPort on every local address; a port of 0 lets the system choose a free one.
    socket.bind(new InetSocketAddress(clientPort));
    socket.setBroadcast(true);
    
    // Create the address for future use of the socket
    remoteAddress = new InetSocketAddress(serverAddress, port);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void disconnect()
    throws IOException
  {
    // Nulling both fields afterwards makes isConnected report false.
    DatagramIO.close(channel, socket);
    channel = null;
    socket = null;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isConnected()
  {
    // Both a never-connected and a disconnected client have a null channel and report false.
    if (channel != null && channel.isOpen()) return true;
    return false;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void receive(PacketHandler packetHandler, int packetSize)
    throws IOException
  {
    DatagramIO.receive(packetHandler, channel, buffer, MAX_PACKET_SIZE);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void send(Packet packet, DeliveryType delivery)
    throws IOException
  {
    DatagramIO.send(channel, packet, remoteAddress);
  }


  @Override
  public InetSocketAddress getAddress()
    throws IOException
  {
    return clientsAddress;
  }


  @Override
  public void setAddress(InetSocketAddress address)
    throws IOException
  {
    this.clientsAddress = address;
  }

}
