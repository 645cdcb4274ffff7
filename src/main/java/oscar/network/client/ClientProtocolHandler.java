package oscar.network.client;

import java.io.IOException;

import oscar.network.packet.ClientDisconnectedPacket;
import oscar.network.packet.GameStatePacket;
import oscar.network.packet.JoinAcknowledgePacket;
import oscar.network.packet.JoinRequestPacket;
import oscar.network.packet.PingPacket;
import oscar.network.packet.PlayerStatePacket;
import oscar.network.packet.RemotePlayerStatePacket;
import oscar.network.packet.TextMessagePacket;

/**
 * Client network protocol handler.
 */
public interface ClientProtocolHandler {

    /**
     * Handle an incoming {@link JoinAcknowledgePacket}.
     * @param packet
     *            The packet to handle
     * @throws IOException Failed to process the incoming packet
     */
    void handleJoinAcknowledgePacket(JoinAcknowledgePacket packet)
            throws IOException;

    /**
     * Handle an incoming {@link JoinRequestPacket}.
     * @param packet
     *            The packet to handle
     * @throws IOException Failed to process the incoming packet
     */
    void handleJoinRequestPacket(JoinRequestPacket packet)
            throws IOException;

    /**
     * Handle an incoming {@link PlayerStatePacket}.
     * @param packet
     *            The packet to handle
     * @throws IOException Failed to process the incoming packet
     */
    void handlePlayerStatePacket(PlayerStatePacket packet)
            throws IOException;

    /**
     * Handle an incoming {@link RemotePlayerStatePacket}.
     * @param packet
     *            The packet to handle
     * @throws IOException Failed to process the incoming packet
     */
    void handleRemotePlayerStatePacket(RemotePlayerStatePacket packet)
            throws IOException;

    /**
     * Handle an incoming {@link ClientDisconnectedPacket}.
     * @param packet
     *            The packet to handle
     * @throws IOException Failed to process the incoming packet
     */
    void handleClientDisconnectedPacket(ClientDisconnectedPacket packet)
            throws IOException;

    /**
     * Handle an incoming {@link PingPacket}.
     * @param packet
     *            The packet to handle
     * @throws IOException Failed to process the incoming packet
     */
    void handlePingPacket(PingPacket packet)
            throws IOException;

    /**
     * Handle an incoming {@link GameStatePacket}.
     * @param packet
     *            The packet to handle
     * @throws IOException Failed to process the incoming packet
     */
    void handleGameStatePacket(GameStatePacket packet)
            throws IOException;

    /**
     * Handle an incoming {@link TextMessagePacket}.
     * @param packet
     *            The packet to handle
     * @throws IOException Failed to process the incoming packet
     */
    void handleTextMessagePacket(TextMessagePacket packet)
            throws IOException;
}
