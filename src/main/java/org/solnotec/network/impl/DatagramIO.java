package org.solnotec.network.impl;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

import org.solnotec.network.Packet;
import org.solnotec.network.PacketHandler;

/**
 * This class is a utility class for doing similar operations between UDP
 * clients and server side code. 
 */
public class DatagramIO
{
  /**
   * Helper method for receving from a datagram channel.
   * @param packetHandler
   * @param channel
   * @param buffer
   * @param maxPacketSize
   * @throws IOException
   */
  public static void receive(
      PacketHandler packetHandler, 
      DatagramChannel channel, 
      ByteBuffer buffer, 
      int maxPacketSize)
    throws IOException
  {
    // The channel, buffer and backing array are shared across calls; the caller owns them.
    InetSocketAddress address = null;
    Packet packet = null;
    int iterations = 0;
    // Read at most five packets per call.
    while (iterations++ < 5) {
      // Prepare buffer for new reception data.
      buffer.clear();
      buffer.limit(maxPacketSize);
      // On a non-blocking channel this returns null when no datagram is waiting, which ends the
      // loop before five.
      address = (InetSocketAddress)channel.receive(buffer);
      if (address == null) break;
      
      // Flip makes the limit the received size, e.g. a 48-byte datagram in a 1024-byte buffer
      // gives length 48.
      buffer.flip();
      int length = buffer.remaining();
      // The backing array itself is passed, and the next receive writes into the same array.
      packet = new PacketImpl(buffer.array(), 0, length);    
      packetHandler.handlePacket(packet, address.getAddress(), address.getPort());
    }
  }
  
  /**
   * Helper method sending to a datagram channel
   * @param channel
   * @param packet
   * @param address
   * @throws IOException
   */
  public static void send(
      DatagramChannel channel,
      Packet packet,
      InetSocketAddress address)
    throws IOException
  {
    // Wrap does not copy, and only the bytes from offset to offset plus length are sent.
    ByteBuffer buffer = ByteBuffer.wrap(packet.getData(), 
                                        packet.getOffset(), 
                                        packet.getLength());
    
    channel.send(buffer, address);
  }
  
  /**
   * Helper method for closing a datagram connection / channel.
   * @param channel
   * @param socket
   * @throws IOException
   */
  public static void close(DatagramChannel channel, DatagramSocket socket)
    throws IOException
  {
    // Either argument may be null; the socket is closed before its channel.
    if (socket != null) {
      socket.disconnect();
      socket.close();
    }
    
    if (channel != null) {
      channel.disconnect();
      channel.close();
    }
  }
}
