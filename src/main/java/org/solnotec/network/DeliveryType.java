/*
 * Chooses how packets are sent; it is passed to Network.createClient, Network.createServer and
 * Client.send.
 */
package org.solnotec.network;

public enum DeliveryType {
	SYNC_RELIABLE,	
	ASYNC_UNRELIABLE
}
