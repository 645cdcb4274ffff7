/*
 * Wraps a TCP Socket handed in at construction: connect opens it to the server within the stored
 * timeout, send writes a packet's bytes to its output stream, and receive turns one read of its
 * input stream into a packet for the handler. The address field holds only what setAddress stored
 * and is separate from the socket's own endpoints.
 */
package org.solnotec.network.impl;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import org.solnotec.network.Client;
import org.solnotec.network.DeliveryType;
import org.solnotec.network.Packet;
import org.solnotec.network.PacketHandler;

public class SocketClient implements Client
{
  private Socket socket;
  private int timeout;
  private InetSocketAddress address;

  /**
   * @param socket
   * @param timeout
   */
  public SocketClient(Socket socket, int timeout)
  {
    super();
    this.socket = socket;
    this.timeout = timeout;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void connect(InetAddress serverAddress, int port)
    throws IOException
  {
    if (isConnected()) {
      disconnect();
    }
    // The timeout is in milliseconds, and 0 means wait without limit, as Socket.connect defines.
    socket.connect(new InetSocketAddress(serverAddress, port), timeout);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void disconnect()
    throws IOException
  {
    if (isConnected()) {
      try {
        socket.close();
      } catch (Exception e) {
        throw new IOException(e);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isConnected()
  {
    if (socket != null && socket.isConnected()) {
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void receive(PacketHandler packetHandler, int packetSize)
    throws IOException
  {
    InputStream iStream = socket.getInputStream();
    
    byte[] data = new byte[packetSize];
    // One read may fill fewer than packetSize bytes; the packet spans only the bytes read.
    int count = iStream.read(data);
    // A read of -1 means the peer closed the stream.
    if (count < 0) {
      throw new EOFException("End of stream reached.");
    }
    // Example: with packetSize 512 and a read of 100 bytes, the packet holds 100 bytes.
    data = Arrays.copyOf(data, count);
    
    Packet packet = new PacketImpl(data);
    packetHandler.handlePacket(packet, socket.getInetAddress(), socket.getPort());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void send(Packet packet, DeliveryType delivery)
    throws IOException
  {
    // Only reliable delivery is accepted; any other type throws before anything is written.
    if (!delivery.equals(DeliveryType.SYNC_RELIABLE)) {
      throw new IllegalArgumentException(
          "Only " + DeliveryType.SYNC_RELIABLE + " is supported by this client.");
    }
    OutputStream oStream = socket.getOutputStream();
    // No framing is added, so the peer's reads may split this write or merge it with others.
    oStream.write(packet.getData());
  }

  @Override
  public InetSocketAddress getAddress() throws IOException
  {
    return address;
  }

  @Override
  public void setAddress(InetSocketAddress address) throws IOException
  {
    this.address = address;
  }
}
