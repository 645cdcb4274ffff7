/*
 * Callbacks that OscarsServerPacketHandler calls once for each decoded message. Each callback
 * receives the parsed packet and the player id taken from the datagram header.
 */
package oscar.network.server;

import java.io.IOException;
import java.net.InetAddress;

import oscar.network.packet.ClientDisconnectPacket;
import oscar.network.packet.ClientJoinPacket;
import oscar.network.packet.PlayerReadyPacket;
import oscar.network.packet.PlayerStatePacket;
import oscar.network.packet.PongPacket;
import oscar.network.packet.RemoteCommandPacket;
import oscar.network.packet.TextMessagePacket;

public interface ServerProtocolHandler {
	/**
	 * Only the join callback is given the sender's address and port, which the other callbacks do
	 * not receive.
	 */
	void handleClientJoinPacket(ClientJoinPacket clientJoinPacket,
			InetAddress address, int port, short playerId) throws IOException;

	void handleClientDisconnectPacket(
			ClientDisconnectPacket clientDisconnectPacket, short playerId) throws IOException;

	void handlePlayerStatePacket(PlayerStatePacket playerStatePacket, short playerId) throws IOException;

	/**
	 * The packet handler's switch has no case that calls this method.
	 */
	void handlePlayerReadyPacket(PlayerReadyPacket playerReadyPacket, short playerId) throws IOException;

	void handlePongPacket(PongPacket pongPacket, short playerId) throws IOException;

	void handleRemoteCommandPacket(RemoteCommandPacket remoteCommandPacket,
			short playerId) throws IOException;

	void handleTextMessagePacket(TextMessagePacket textPacket, short playerId) throws IOException;
}
