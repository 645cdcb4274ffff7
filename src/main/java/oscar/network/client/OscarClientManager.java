package oscar.network.client;

import java.io.IOException;
import java.util.List;

import org.solnotec.core.ClientKernel;
import org.solnotec.core.Console;
import org.solnotec.core.CvarSystem;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.Timer;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityController;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.component.EntityControllerComponent;
import org.solnotec.network.Client;
import org.solnotec.network.DeliveryType;
import org.solnotec.network.Packet;
import org.solnotec.network.PacketBuffer;
import org.solnotec.network.impl.PacketImpl;
import org.solnotec.shared.math.Vector2f;

import oscar.entity.controller.PlayerController;
import oscar.entity.controller.RemoteEntityController;
import oscar.multiplayer.Player;
import oscar.multiplayer.PlayerManager;
import oscar.multiplayer.SpawnPlayer;
import oscar.network.Channel;
import oscar.network.PlayerState;
import oscar.network.TextMessageSender;
import oscar.network.client.states.ClientState;
import oscar.network.packet.ClientDisconnectPacket;
import oscar.network.packet.ClientDisconnectedPacket;
import oscar.network.packet.ClientJoinPacket;
import oscar.network.packet.GameStatePacket;
import oscar.network.packet.JoinAcknowledgePacket;
import oscar.network.packet.JoinRequestPacket;
import oscar.network.packet.PingPacket;
import oscar.network.packet.PlayerStatePacket;
import oscar.network.packet.PongPacket;
import oscar.network.packet.RemotePlayerStatePacket;
import oscar.network.packet.TextMessagePacket;

/**
 * Oscar network client logic.
 */
public class OscarClientManager implements ClientProtocolHandler, TextMessageSender {
    private Console       console;
    private Player        localPlayer;
    private Client        client;
    private PlayerController playerController;
    private PlayerState   playerState;
    private CvarSystem    cvarSystem;
    private Channel       channel;
    private Timer         timer;
    private SpawnPlayer   spawnPlayer;

    private CvarSystem.Cvar net_clientSendRate;
    private long            time;
    private PlayerManager   playerManager;
    private Vector2f        spawnLocation;

    /**
     * Constructs a new oscar client manager.
     * @param kernel
     *            The kernel to operate. This is used to fetch some services.
     * @param channel
     *            The communication channel.
     * @param spawnPlayer The logic for spawing a player in a level
     * @param playerManager The player manager, keeps track of all the players
     *                      the client knows.
     * @param playerController The player controller of the local player.
     */
    public OscarClientManager(Kernel kernel, Channel channel,
                              SpawnPlayer spawnPlayer,
                              PlayerManager playerManager,
                              PlayerController playerController) {
        this.console = kernel.getConsole();
        this.timer = kernel.getTimer();
        this.cvarSystem = kernel.getCvarSystem();
        this.net_clientSendRate = cvarSystem.getCvar("net_clientSendRate");
        this.localPlayer = new Player();
        this.localPlayer.setName(cvarSystem.getStringValue("g_playerName"));
        this.channel = channel;
        this.client = channel.getClient();
        this.spawnPlayer = spawnPlayer;
        this.playerManager = playerManager;
        this.playerController = playerController;

        // Keep track of our state and reuse our state packet.
        playerState = new PlayerState();
    }

    /**
     * Returns the player controller, which abstracts handling of our clients
     * actions.
     * @return Gets the player controller
     */
    public PlayerController getPlayerController() {
        return playerController;
    }

    /**
     * Returns the player manager.
     * @return Gets the player manager, keeping track of all the players.
     */
    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    /**
     * Returns the client.
     * @return Gets the client
     */
    public Client getClient() {
        return client;
    }
    
    /**
     * Returns the channel.
     * @return Gets the channel
     */
    public Channel getChannel() {
        return channel;
    }

    /**
     * Returns the local player.
     * @return Gets the local player
     */
    public Player getLocalPlayer() {
        return localPlayer;
    }

    /**
     * The update method of the oscar client, allowing the client to update
     * itself.
     * @param timeStep The timestep for this update.
     */
    public void update(TimeStep timeStep) {
         final long TIME_DELAY = 1000;
        long timeToAdd = 0;

        // The client can be in differend states, which requires special
        // packet transmission based on it's state.
        ClientState currentState = localPlayer.getClientState();
        switch (currentState) {
        case CONNECTING:
            buildConnectionPacket();
            timeToAdd = TIME_DELAY;
            break;
        case JOINING_GAME:
            joinGame();
            break;
        case IN_GAME:
            buildPlayerStatePacket();
            break;
        case DISCONNECTING:
            buildDisconnectPacket();
            timeToAdd = TIME_DELAY;
            break;
        default:
            // Nothing
        }

        time -= timeStep.getElapsedTime().getTime();

        if (time < 0) {
            sendPacket();
            time = net_clientSendRate.getIntValue() + timeToAdd;
            // The disconnect packet has gone out, so the client can close. The others are
            // forgotten with their characters: a reconnect learns them from the server again.
            if (currentState == ClientState.DISCONNECTING) {
                localPlayer.setClientState(ClientState.DISCONNECTED);
                try {
                    client.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                for (Player player : playerManager.getPlayers().toArray(new Player[0])) {
                    if (player != localPlayer)
                        player.getCharacter().delete();
                    playerManager.removePlayer(player);
                }
            }
        }
    }

    /**
     * Updates the client player state and assigns the state to the client.
     */
    private void updateClientPlayerState() {
        Entity actor = localPlayer.getCharacter();
        playerState.updatePlayerState(playerController.getButton(), actor);
        localPlayer.setCurrentState(playerState);
    }

    /**
     * Writes the packet header and the channel's outgoing data, and sends
     * the packet.
     */
    private void sendPacket() {
        if (client.isConnected()) {
            try {
                PacketBuffer buffer = channel.getBuffer();

                buffer.clear();

                buildPacketHeader(buffer);
                channel.buildOutgoingPacket(buffer);

                Packet packet = new PacketImpl(buffer.getData(), 0,
                        buffer.position());
                client.send(packet, DeliveryType.ASYNC_UNRELIABLE);

                channel.lastSent = timer.getTime();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the packet header.
     * @param buffer
     *            The buffer the header should be written to.
     */
    private void buildPacketHeader(PacketBuffer buffer) {
        buffer.writeShort(localPlayer.getPlayerId());
        buffer.writeInt(channel.incomingSequence);
    }

    /**
     * Builds the player state packet.
     */
    private void buildPlayerStatePacket() {
        updateClientPlayerState();
        channel.sendPacket(new PlayerStatePacket(localPlayer
                .getCurrentState(), localPlayer.getPreviousState(),
                true));
    }

    /**
     * Builds the client join request packet.
     */
    private void buildConnectionPacket() {
        String playersName = cvarSystem.getStringValue("g_playerName");
        short clientId = localPlayer.getPlayerId();
        if (clientId == 0) {
            clientId = (short) ClientKernel.getRandomNumberGenerator().nextInt(Short.MAX_VALUE);
            localPlayer.setPlayerId(clientId);
        }
        channel.sendPacket(new ClientJoinPacket(playersName, clientId));
    }

    /**
     * Builds the client disconnect packet.
     */
    private void buildDisconnectPacket() {
        channel.sendPacket(new ClientDisconnectPacket());
    }

    /**
     * Creates a new player, with the provided identifiers, and places the
     * player in the world for simulation.
     * @param playerId
     *            The player Id, as signed by the server.
     * @param playerName
     *            The name of the player.
     * @param location
     *            The location to place the player.
     */
    private void addPlayer(short playerId,
                           String playerName,
                           Vector2f location) {
        Player remotePlayer = new Player();
        remotePlayer.setName(playerName);
        remotePlayer.setPlayerId(playerId);
        Entity entity = spawnPlayer.spawn(remotePlayer, location);
        remotePlayer.setCharacter(entity);
        playerManager.addPlayer(remotePlayer);
    }

    /**
     * Loads the specified map.
     * @param mapName
     *            Identifier of the map to load
     */
    private void loadMap(String mapName) {
        try {
            console.exec(new String[] { "map", mapName });
        } catch (MyriadException e) {
            console.println(e.getLocalizedMessage());
        }
    }

    @Override
    public void handleGameStatePacket(GameStatePacket packet)
            throws IOException {
    }

    @Override
    public void handleJoinAcknowledgePacket(JoinAcknowledgePacket packet)
            throws IOException {
        ClientState currentState = localPlayer.getClientState();
        if (currentState.equals(ClientState.CONNECTING)) {
            localPlayer.setClientState(ClientState.JOINING_GAME);

            loadMap(packet.getMapName());

            final byte currentNumPlayers = packet.getCurrentAmountOfPlayers();
            final short playerId = packet.getNewPlayersId();

            // Update the local player with the id assigned by the server.
            localPlayer.setPlayerId(playerId);
            spawnLocation = packet.getSpawnLocation();

            final short[] playerIds = packet.getPlayerIds();
            final String[] playerNames = packet.getPlayerNames();
            for (int i = 0; i < currentNumPlayers; i++) {
                addPlayer(playerIds[i], playerNames[i], new Vector2f());
            }

            // Keep track of your own player stats in the player manager.
            playerManager.addPlayer(localPlayer);
        }
    }

    /**
     * Finishes joining on the first update in the world the map command loaded: that load
     * replaced the local character and deleted the characters of the other players.
     */
    private void joinGame() {
        // Setup the character controller so that it's controlled by a player.
        Entity entity = localPlayer.getCharacter();
        entity.getPhysicsObject().setPosition(spawnLocation);

        Components comps = entity.getComponents();
        EntityControllerComponent controllerComp =
            (EntityControllerComponent) comps.getComponent(EntityControllerComponent.class);

        // Hand the entity's controller over to the player controller.
        if (controllerComp != null) {
            EntityController entityController = controllerComp.getEntityController();
            playerController.setController(
                    new RemoteEntityController(entityController));
        }

        List<Player> players = playerManager.getPlayers();
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) != localPlayer) {
                spawnPlayer.spawn(players.get(i), players.get(i).getCurrentState().position);
            }
        }

        localPlayer.setClientState(ClientState.IN_GAME);
    }

    @Override
    public void handleJoinRequestPacket(JoinRequestPacket packet)
            throws IOException {
        short playerId = packet.getPlayerId();
        String playerName = packet.getPlayerName();
        addPlayer(playerId, playerName, packet.getSpawnLocation());
    }

    @Override
    public void handlePingPacket(PingPacket packet)
            throws IOException {
        channel.sendRedundantPacket(new PongPacket(
                timer.getTime()));
    }

    @Override
    public void handlePlayerStatePacket(PlayerStatePacket packet)
            throws IOException {
        PlayerState ps = packet.getPlayerState();
        localPlayer.setCurrentState(ps);
    }

    @Override
    public void handleRemotePlayerStatePacket(RemotePlayerStatePacket packet)
            throws IOException {
        short[] playerIds = packet.getPlayerId();
        PlayerState[] playerStates = packet.getPlayerState();
        for (int i = 0; i < playerIds.length; i++) {
            short playerId = playerIds[i];

            Player player = playerManager.getPlayer(playerId);
            if (player != null) {
                PlayerState ps = playerStates[i];
                player.setCurrentState(ps);
            }
        }
    }

    @Override
    public void handleTextMessagePacket(TextMessagePacket packet)
            throws IOException {
        String txtMsg = packet.getText();
        Player player = playerManager.getPlayer(packet.getPlayerId());
        String msg = (player != null) ? player.getName() : "Server ";
        msg += "> " + txtMsg;
        
        // Forward incoming messages to the console
        displayTextMessage(msg);
    }

    @Override
    public void handleClientDisconnectedPacket(ClientDisconnectedPacket packet)
            throws IOException {
        short[] ids = packet.getPlayerIds();
        for (int i = 0; i < ids.length; i++) {
            Player player = playerManager.getPlayer(ids[i]);
            if (player != null) {
                Entity entity = player.getCharacter();
                entity.delete();
                playerManager.removePlayer(player);
                displayTextMessage(player.getName() + " has disconnected.");
            }
        }
    }
    
    /**
     * Let the oscar game engine send out a message.
     * @param msg
     *             The text message to display
     */
    private void displayTextMessage(String msg) {
        console.println(msg);
    }

    @Override
    public void sendTextMessage(String message) {
        channel.sendRedundantPacket(new TextMessagePacket(
                localPlayer.getPlayerId(),message));
    }
}
