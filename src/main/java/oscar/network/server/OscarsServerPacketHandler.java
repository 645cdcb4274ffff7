/*
 * Decodes each incoming datagram as a short player id, an int sequence number and then a run of
 * typed messages, passing each message to the ServerProtocolHandler along with that player id.
 * Before any message is dispatched, the sender's channel records the receive time and sequence
 * number. initialize must run before handlePacket, because the console it stores is passed to
 * OscarPacketType.readHeader. A single receive buffer is reused for every datagram, so each call
 * replaces what the previous call read.
 */
package oscar.network.server;

import java.io.IOException;
import java.net.InetAddress;

import org.solnotec.core.Console;
import org.solnotec.core.Kernel;
import org.solnotec.core.Timer;
import org.solnotec.network.Packet;
import org.solnotec.network.PacketBuffer;
import org.solnotec.network.PacketHandler;
import org.solnotec.network.impl.ByteBufferPacketBuffer;

import oscar.multiplayer.PlayerManager;
import oscar.network.Channel;
import oscar.network.OscarPacketType;
import oscar.network.RemotePlayer;
import oscar.network.packet.ClientDisconnectPacket;
import oscar.network.packet.ClientJoinPacket;
import oscar.network.packet.PlayerStatePacket;
import oscar.network.packet.PongPacket;
import oscar.network.packet.RemoteCommandPacket;
import oscar.network.packet.TextMessagePacket;

public class OscarsServerPacketHandler implements PacketHandler {
	private Console console;
	private PlayerManager playerManager;

	private PacketBuffer receiveBuffer;
	private Timer timer;

	private ServerProtocolHandler protocolHandler;
	
	public OscarsServerPacketHandler(Timer timer,
			PlayerManager playerManager,
			ServerProtocolHandler protocolHandler) throws IOException {

		this.timer = timer;
		this.protocolHandler = protocolHandler;
		this.playerManager = playerManager;
		
		// The one-byte array only seeds the buffer; handlePacket points it at each packet's data
		// before reading anything.
		this.receiveBuffer = new ByteBufferPacketBuffer(new byte[1]);
	}

	@Override
	public void initialize(Kernel kernel) {
		this.console = kernel.getConsole();
	}

	@Override
	public void handlePacket(Packet packet, InetAddress from, int port)
			throws IOException {
		// From here on, every handler, including the join handler that is given the address, sees
		// port 12208, whatever port the datagram came from.
		if (port != 12208)
			port = 12208;

		receiveBuffer.setData(packet.getData(), 0, packet.getLength());

		// some long long pakets, skip it
		if (receiveBuffer.bytesRemaining() > 1400)
			return;

		short playerId = receiveBuffer.readShort();

		int incomingSeq = receiveBuffer.readInt();
		// A sender id with no player in the PlayerManager, such as a client that has not yet
		// joined, is still dispatched below; only the channel update is skipped.
		updateClientLastReceived(incomingSeq, playerId);

		// Each packet constructor consumes its own bytes from receiveBuffer, so the loop stops
		// once the datagram has been read to its end.
		while (true) {
			if (receiveBuffer.bytesRemaining() <= 0)
				break;

			OscarPacketType packetType = OscarPacketType.readHeader(
					console, receiveBuffer);

			switch(packetType) {
			case CLIENT_JOIN:
				protocolHandler.handleClientJoinPacket(new ClientJoinPacket(
						receiveBuffer), from, port, playerId);
				break;
			case TEXT_MESSAGE:
				protocolHandler.handleTextMessagePacket(new TextMessagePacket(
						receiveBuffer), playerId);
				break;
			case REMOTE_COMMAND:
				protocolHandler.handleRemoteCommandPacket(
						new RemoteCommandPacket(receiveBuffer),
						playerId);
				break;
			case PONG:
				protocolHandler.handlePongPacket(new PongPacket(
						receiveBuffer), playerId);
				break;
			case PLAYER_STATE:
				protocolHandler.handlePlayerStatePacket(
						new PlayerStatePacket(receiveBuffer), playerId);
				break;
			case CLIENT_DISCONNECT:
				protocolHandler.handleClientDisconnectPacket(
						new ClientDisconnectPacket(receiveBuffer),
						playerId);
				break;
			default:
				// do nothing
			}
		}
	}
	
	/**
	 * Stores the current timer time and the sender's latest sequence number on that player's
	 * channel, and does nothing when the id is unknown.
	 */
	private void updateClientLastReceived(int incomingSeq, short playerId) {
		RemotePlayer player = (RemotePlayer) playerManager.getPlayer(playerId);
		if (player != null) {
			Channel channel = player.getChannel();
			channel.lastReceived = timer.getTime();
			channel.incomingSequence = incomingSeq;
		}
	}
}
