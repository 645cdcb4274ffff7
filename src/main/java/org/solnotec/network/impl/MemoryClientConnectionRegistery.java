/*
 * Keeps connected clients in a ConcurrentHashMap keyed by ClientId and counts every add or removal
 * in modCount. getClients returns an iterator over an unmodifiable list of id/client pairs. That
 * list is rebuilt only when modCount has moved since the last build, so repeated iterations
 * between changes share one list and an iterator never sees later changes. Lookups and the total
 * count read the live map directly.
 */
package org.solnotec.network.impl;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.solnotec.network.Client;
import org.solnotec.network.ClientConnectionRegistery;
import org.solnotec.network.ClientId;
import org.solnotec.shared.Pair;

public class MemoryClientConnectionRegistery implements ClientConnectionRegistery
{
  private Map<ClientId, Client> connectedClientsMap;
  // Snapshot of the clients, rebuilt whenever the map is modified.
  private List<Pair<ClientId, Client>> clientSnapshot;
  private AtomicInteger modCount;
  /**
   * The count at which clientSnapshot was built; it is read and written only inside the
   * synchronized block in getClients.
   */
  private int currentModCount;
  
  public MemoryClientConnectionRegistery()
  {
    connectedClientsMap = new ConcurrentHashMap<ClientId, Client>();
    
    modCount = new AtomicInteger(0);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void addClient(ClientId clientId, Client client)
    throws IOException
  {
    connectedClientsMap.put(clientId, client);
    modCount.incrementAndGet();
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public Client getClient(ClientId client)
    throws IOException
  {
    Client found = connectedClientsMap.get(client);
    // Unlike getClient(InetAddress), a missing id is reported by an IOException rather than by
    // null.
    if (found == null) {
      throw new IOException(
          "The client with the Id: " + client + " was not found.");
    }
    return found;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public Iterator<Pair<ClientId, Client>> getClients()
    throws IOException
  {
    synchronized (this) {
      // The null check covers the first call: both counts start at 0, so comparing them alone
      // would leave no snapshot. Example: two adds raise modCount to 2, the first call builds two
      // pairs and records 2, and later calls reuse that list until another change.
      if (clientSnapshot == null  || modCount.get() != currentModCount) {
        Set<Map.Entry<ClientId, Client>> clients = connectedClientsMap.entrySet();
        List<Pair<ClientId, Client>> clientList = new ArrayList<Pair<ClientId, Client>>(clients.size());
        Pair<ClientId, Client> pair = null;
        for (Map.Entry<ClientId, Client> e : clients) {
          pair = new Pair<ClientId, Client>(e.getKey(), e.getValue());
          clientList.add(pair);
        }
        clientSnapshot = Collections.unmodifiableList(clientList);
        currentModCount = modCount.get();
      }
      return clientSnapshot.iterator();
    }
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public long getTotalClients()
    throws IOException
  {
    return connectedClientsMap.size();
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void removeAllClients()
    throws IOException
  {
    connectedClientsMap.clear();
    modCount.incrementAndGet();
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void removeClient(ClientId client)
    throws IOException
  {
    // The count rises even when the id was absent, which only forces an identical rebuild.
    connectedClientsMap.remove(client);
    modCount.incrementAndGet();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void removeClient(Client client)
    throws IOException
  {
    Set<Map.Entry<ClientId, Client>> clients = connectedClientsMap.entrySet();
    for (Map.Entry<ClientId, Client> e : clients) {
      if (e.getValue().equals(client)) {
        // Removing through the id keeps modCount in step; break stops after the first entry equal
        // to client, leaving any other ids mapped to it.
        removeClient(e.getKey());
        break;
      }
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Client getClient(InetAddress address)
    throws IOException
  {
    Set<Map.Entry<ClientId, Client>> clients = connectedClientsMap.entrySet();
    for (Map.Entry<ClientId, Client> e : clients) {
      // Returns the first id whose address matches, in map iteration order, which is not fixed;
      // returns null when none matches.
      if (e.getKey().getAddress().equals(address)) {
        return e.getValue();
      }
    }
    return null;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasClient(ClientId id)
    throws IOException
  {
    return connectedClientsMap.containsKey(id);
  }

}
