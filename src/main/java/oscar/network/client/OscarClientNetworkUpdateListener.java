package oscar.network.client;

import java.io.IOException;

import org.solnotec.core.TimeStep;
import org.solnotec.network.Client;
import org.solnotec.network.Network;
import org.solnotec.network.NetworkUpdateListener;

/**
 * This is where the basic receiver functionality is. This listener
 * polls the client for incoming data and offers it to the packet handler.
 */
public class OscarClientNetworkUpdateListener implements NetworkUpdateListener {
    /** The client used to send and receive network packets. */
    private Client client;
    /** Size in bytes of the default network packet. */
    private final int defaultPacketSize;

    /**
     * Constructs a new update listener, using the provided client.
     * @param client
     *            The client to use for polling the network.
     * @param defaultPacketSize
     *            Default size of a network packet.
     */
    public OscarClientNetworkUpdateListener(Client client, int defaultPacketSize) {
        this.client = client;
        this.defaultPacketSize = defaultPacketSize;
    }

    @Override
    public void networkUpdate(Network network, TimeStep timeStep) {
        try {
            if (client.isConnected()) {
                client.receive(
                    network.getPacketHandler(),
                    defaultPacketSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
