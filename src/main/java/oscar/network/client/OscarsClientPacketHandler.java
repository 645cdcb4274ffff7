package oscar.network.client;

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
import oscar.network.packet.ClientDisconnectedPacket;
import oscar.network.packet.GameStatePacket;
import oscar.network.packet.JoinAcknowledgePacket;
import oscar.network.packet.JoinRequestPacket;
import oscar.network.packet.PingPacket;
import oscar.network.packet.PlayerStatePacket;
import oscar.network.packet.RemotePlayerStatePacket;
import oscar.network.packet.TextMessagePacket;

/**
 * This packethandler is invoked every time data is received from the
 * client. Since it's a handler, it is not aware of the context, and is
 * mostly just relaying the work.
 */
public class OscarsClientPacketHandler implements PacketHandler {
    /** Use only for logging purposes. */
    private Console          console;
    /** The player manager is used to fetch a player. */
    private PlayerManager    playerManager;
    /** The channel keeping track of the incoming sequence. */
    private Channel         channel;
    private Timer timer;
    /** Largest packet size in bytes that is accepted. */
    private static final int LENGTH = 1400;
    /** The network packet buffer. */
    private PacketBuffer receiveBuffer;
    /** The protocol handler, with extensive logic relating to incoming packets. */
    private ClientProtocolHandler protocolHandler;
    
    /**
     * Constructs a new client packet handler.
     * @param kernel
     *            The Myriad kernel.
     * @param playerManager
     *            The player manager, allows access to per player object
     *            information.
     * @param channel
     *            The channel.
     * @param protocolHandler
     *            The handler the incoming packets are relayed to.
     */
    public OscarsClientPacketHandler(Kernel kernel,
                                     PlayerManager playerManager,
                                     Channel channel,
                                     ClientProtocolHandler protocolHandler) {
        this.console = kernel.getConsole();
        this.timer = kernel.getTimer();
        this.playerManager = playerManager;
        this.channel = channel;
        this.protocolHandler = protocolHandler;
        this.receiveBuffer = new ByteBufferPacketBuffer(new byte[1]);
    }

    @Override
    public void handlePacket(Packet packet,
                             InetAddress from,
                             int port)
            throws IOException {

        // Initialize our buffer with the incoming packet data.
        receiveBuffer.setData(packet.getData(), 0, packet.getLength());

        // Drop packets that are too large.
        if (receiveBuffer.bytesRemaining() > LENGTH) {
            return;
        }

        int frameNumber = receiveBuffer.readInt();
        if (frameNumber < channel.incomingSequence) {
            // Received an outdated packet, ignore it.
            return;
        } else {
            // Blindly set the incoming packet as the most recent one,
            // no matter if it's ahead by one or a few hundred frames.
            channel.incomingSequence = frameNumber;
            channel.lastReceived = timer.getTime();
        }

        // Loop, reading the oscar packets.
        while (receiveBuffer.bytesRemaining() > 0) {
            OscarPacketType packetType = OscarPacketType
                    .readHeader(console, receiveBuffer);

            // Do something different based on the packet type.
            // Basically run code based on the packet type.
            switch (packetType) {
            case JOIN_REQUEST:
                protocolHandler.handleJoinRequestPacket(
                        new JoinRequestPacket(receiveBuffer));
                break;

            case JOIN_ACKNOWLEGDE:
                protocolHandler.handleJoinAcknowledgePacket(new JoinAcknowledgePacket(receiveBuffer));
                break;
                
            case CLIENT_DISCONNECTED:
                protocolHandler.handleClientDisconnectedPacket(
                        new ClientDisconnectedPacket(receiveBuffer));
                break;
                
            case TEXT_MESSAGE:
                protocolHandler.handleTextMessagePacket(
                        new TextMessagePacket(receiveBuffer));
                break;
                
            case PING:
                protocolHandler.handlePingPacket(
                        new PingPacket(receiveBuffer));
                break;

            case GAME_STATE:
                protocolHandler.handleGameStatePacket(
                        new GameStatePacket(receiveBuffer));
                break;
            case PLAYER_STATE:
                protocolHandler.handlePlayerStatePacket(
                        new PlayerStatePacket(receiveBuffer));
                break;
            case REMOTE_PLAYER_STATE:
                protocolHandler.handleRemotePlayerStatePacket(
                        new RemotePlayerStatePacket(
                        playerManager, receiveBuffer));
                break;

            default:
                // Not something we want to know of.
                return;
            }
        }

    }

    @Override
    public void initialize(Kernel kernel) {
    }
}
