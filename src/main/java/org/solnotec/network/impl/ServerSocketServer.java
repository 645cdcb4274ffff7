/*
 * Manages a TCP ServerSocket for the server side: start binds a new ServerSocket to the given port
 * and shutdown closes it. The client registry is passed on to AbstractServer.
 */
package org.solnotec.network.impl;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.solnotec.network.Client;
import org.solnotec.network.ClientConnectionRegistery;
import org.solnotec.network.Packet;
import org.solnotec.network.PacketHandler;

public class ServerSocketServer
  extends AbstractServer
{
  private ServerSocket serverSocket;

  public ServerSocketServer(ClientConnectionRegistery clientConnectionRegistery)
  {
    super(clientConnectionRegistery);
  }

  @Override
  public void receive(PacketHandler packetHandler)
    throws IOException
  {
  }

  @Override
  public void sendTo(Client client, Packet packet)
    throws IOException
  {
  }

  @Override
  public void sendTo(List<Client> clients, Packet packet)
    throws IOException
  {
  }

  @Override
  public void sendToAll(Packet packet)
    throws IOException
  {
  }

  @Override
  public void shutdown()
    throws IOException
  {
    // shutdown needs a prior start, since serverSocket stays null until then.
    serverSocket.close();
  }

  @Override
  public void start(int port)
    throws IOException
  {
    serverSocket = new ServerSocket(port);
  }

  @Override
  public int getPort()
  {
    return 0;
  }

}
