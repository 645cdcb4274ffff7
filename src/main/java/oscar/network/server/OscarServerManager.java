/*
 * Runs the server side of a match: it tracks remote players, sends them world state each tick, and
 * acts on packets from clients. Each update advances a frame counter, drops players whose channel
 * has been silent longer than the net_clientTimeout cvar, then fills every player's channel with
 * its own state plus the states of other players near its body. It sends one packet per player
 * headed by the frame number and then clears every buffer. A join creates the client, player and
 * character, announces the newcomer to the others, and acknowledges with the current roster. Every
 * entry in the player manager is cast to RemotePlayer, and each player's Channel holds the buffer
 * and the lastReceived and lastSent times that update and the handlers share.
 */
package oscar.network.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.Console;
import org.solnotec.core.CvarSystem;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.Timer;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.component.Components;
import org.solnotec.network.Client;
import org.solnotec.network.ClientConnectionRegistery;
import org.solnotec.network.ClientId;
import org.solnotec.network.DeliveryType;
import org.solnotec.network.Network;
import org.solnotec.network.Packet;
import org.solnotec.network.PacketBuffer;
import org.solnotec.network.Server;
import org.solnotec.network.impl.PacketImpl;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.math.FastMath;
import org.solnotec.shared.math.Vector2f;

import oscar.entity.collision.CollisionGroups;
import oscar.entity.components.PlayerComponent;
import oscar.multiplayer.GameSettings;
import oscar.multiplayer.Player;
import oscar.multiplayer.PlayerManager;
import oscar.multiplayer.SpawnPlayer;
import oscar.multiplayer.SpawnPoint;
import oscar.multiplayer.Spawner;
import oscar.network.Channel;
import oscar.network.ClientFrame;
import oscar.network.OscarPacket;
import oscar.network.PlayerState;
import oscar.network.RemotePlayer;
import oscar.network.client.states.ClientState;
import oscar.network.packet.ClientDisconnectPacket;
import oscar.network.packet.ClientDisconnectedPacket;
import oscar.network.packet.ClientJoinPacket;
import oscar.network.packet.JoinAcknowledgePacket;
import oscar.network.packet.JoinRequestPacket;
import oscar.network.packet.PlayerReadyPacket;
import oscar.network.packet.PlayerStatePacket;
import oscar.network.packet.PongPacket;
import oscar.network.packet.RemoteCommandPacket;
import oscar.network.packet.TextMessagePacket;

public class OscarServerManager implements ServerProtocolHandler {

	private PlayerManager playerManager;
	private PhysicsSystem physicsSystem;
	private Server server;
	/**
	 * Side length, in world units, of the square searched around each player's body for nearby
	 * players.
	 */
	private static final int QUERY_SIZE = 2048;
	/**
	 * Scratch vector for the query corner, reused on every pass of sendClientPackets instead of
	 * allocating.
	 */
	private Vector2f tmp = new Vector2f();
	private org.lwjgl.util.Rectangle queryBounds;
	/**
	 * Goes up by one per update and is written at the head of each outgoing packet, so all packets
	 * sent in one tick carry the same number.
	 */
	private int frameNumber;
	private Timer timer;

	/**
	 * Read on every timeout check, so changing the cvar at runtime takes effect on the next tick.
	 */
	private CvarSystem.Cvar net_clientTimeout;
	private Console console;

	private GameSettings gameSettings;
	private Spawner spawner;
	private SpawnPlayer spawnPlayer;
	private ClientConnectionRegistery clients;
	private Network network;

	public OscarServerManager(Server server, Kernel kernel,
			PlayerManager playerManager, GameSettings gameSettings,
			Spawner spawner, SpawnPlayer spawnPlayer) {
		this.server = server;
		this.network = kernel.getNetwork();
		this.timer = kernel.getTimer();
		this.console = kernel.getConsole();
		this.physicsSystem = kernel.getPhysicsSystem();
		this.net_clientTimeout = kernel.getCvarSystem().getCvar(
				"net_clientTimeout");
		this.playerManager = playerManager;

		queryBounds = new org.lwjgl.util.Rectangle();
		queryBounds.setSize(QUERY_SIZE, QUERY_SIZE);
		this.gameSettings = gameSettings;

		this.spawner = spawner;
		this.spawnPlayer = spawnPlayer;
		
		try {
			// If the registry cannot be fetched, the error is printed and clients stays null.
			this.clients = this.server.getConnectionRegistery();
		} catch (IOException ioException) {
			console.println("Error retrieving the Client Registery - " + ioException);
		}
	}

	public PlayerManager getPlayerManager() {
		return playerManager;
	}

	public Server getServer() {
		return server;
	}
	
	public ClientConnectionRegistery getClients() {
		return clients;
	}

	public void update(TimeStep timeStep) {

		// Order matters: timed-out players are removed before any packets are built, and buffers
		// are cleared only after every player's packet is sent.
		frameNumber++;
		checkTimeouts();
		sendClientPackets();
		clearPacketBuffers();
	}

	private void clearPacketBuffers() {
		List<Player> players = playerManager.getPlayers();
		for (int i = 0; i < players.size(); i++) {
			RemotePlayer player = (RemotePlayer) players.get(i);
			PacketBuffer buffer = player.getChannel().getBuffer();
			buffer.clear();
		}
	}

	/**
	 * Sample the actor's input state
	 * 
	 * @param player
	 */
	private void updatePlayerState(RemotePlayer player) {
		Entity actor = player.getCharacter();
		PlayerState ps = player.getCurrentState();
		// Refreshes the state from the character entity while keeping the buttons last received
		// from the client through handlePlayerStatePacket.
		ps.updatePlayerState(ps.buttons, actor);
		player.setCurrentState(ps);
	}

	/**
	 * Send state packets to players.
	 */
	private void sendClientPackets() {

		// One set reused for all players and cleared at the top of each pass; being a set, it
		// counts a player with several nearby bodies once.
		Set<Player> closePlayers = new HashSet<Player>(8);
		List<Player> players = playerManager.getPlayers();
		for (int i = 0; i < players.size(); i++) {

			closePlayers.clear();
			RemotePlayer player = (RemotePlayer) players.get(i);
			Entity entity = player.getCharacter();
			PhysicsObject physObj = entity.getPhysicsObject();
			// Moves half of QUERY_SIZE from each coordinate to get the square's corner; a body at
			// (3000, 500) gives corner (1976, -524), so the 2048 square spans to (4024, 1524), and
			// the int cast drops fractions.
			Vector2f.Vector2fSubtract(physObj.getPosition(), QUERY_SIZE / 2, tmp);
			queryBounds.setLocation((int) tmp.x, (int) tmp.y);
			Set<PhysicsObject> closeEntities = physicsSystem.query(queryBounds,
					CollisionGroups.ENTITY_COLLISION.getCollisionMask());
			for (PhysicsObject po : closeEntities) {
				// The player's own body is skipped; bodies with no player behind them give null
				// and are ignored.
				if (po == physObj) {
					continue;
				}
				RemotePlayer otherPlayer = getPlayerFromPhysicsObject(po);
				if (otherPlayer != null && otherPlayer != player) {
					closePlayers.add(otherPlayer);
				}
			}
			// Each player's buffer gets its own state first, then the nearby players' states, then
			// exactly one send.
			buildPlayerStatePacket(player);
			buildRemotePlayerStatePacket(player, closePlayers);
			sendPacket(player);
		}
	}

	private void buildPlayerStatePacket(RemotePlayer player) {
		updatePlayerState(player);
		Channel channel = player.getChannel();
		channel.sendRedundantPacket(new PlayerStatePacket(player
				.getCurrentState(), player.getPreviousState(), true));
	}

	private void buildPacketHeader(PacketBuffer buffer) {
		buffer.writeInt(frameNumber);
	}

	private void sendPacket(RemotePlayer player) {
		try {
			Channel channel = player.getChannel();
			PacketBuffer buffer = channel.getBuffer();
			buildPacketHeader(buffer);
			// The frame-number header is written first, then the channel adds its queued packets,
			// and the datagram spans bytes 0 to the buffer's position.
			channel.buildOutgoingPacket(buffer);
			Packet packet = new PacketImpl(buffer.getData(), 0, buffer
					.position());
			server.sendTo(player.getClient(), packet);
			// Set only after a successful send; on IOException the trace is printed and this
			// player gets nothing this tick, though its buffer is still cleared.
			channel.lastSent = timer.getTime();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	}

	private void checkTimeouts() {
		long currentTime = timer.getTime();
		List<Player> players = playerManager.getPlayers();
		List<Player> timedout = new ArrayList<Player>(players.size());
		for (int i = 0; i < players.size(); i++) {
			RemotePlayer player = (RemotePlayer) players.get(i);
			Channel channel = player.getChannel();
			// Idle time is now minus lastReceived, in timer units; with a timeout of 5000 and a
			// last receive at 10000, a check at 15001 times out, while one at exactly 15000 does
			// not.
			if ((currentTime - channel.lastReceived) > net_clientTimeout
					.getIntValue()) {
				player.setClientState(ClientState.TIMED_OUT);
				// Collected into a separate list so the manager's list is not changed while it is
				// walked; removal happens in sendDisconnectNotice.
				timedout.add(player);
			}
		}

		if (!timedout.isEmpty()) {
			sendDisconnectNotice(timedout, "timed out.");
		}
	}

	/**
	 * Send disconnect notification to all players
	 * 
	 * @param disconnectedPlayers
	 *            the players to remove from the player manager
	 */
	private void sendDisconnectNotice(List<Player> disconnectedPlayers, String reason) {
		List<Player> p = playerManager.getPlayers();
		// Removes the disconnected players from the list getPlayers returned before the notice
		// loop, so they are not among the recipients below.
		p.removeAll(disconnectedPlayers);
		// All ids go into one array, so each remaining player gets a single packet listing every
		// departure.
		short[] disconnectedPlayerIds = new short[disconnectedPlayers.size()];
		for (int i = 0; i < disconnectedPlayers.size(); i++) {
			RemotePlayer player = (RemotePlayer) disconnectedPlayers.get(i);
			disconnectedPlayerIds[i] = player.getPlayerId();
			// removeClient catches its own errors, so one failed removal does not stop the rest.
			removeClient(player);
			console.println(player.getName() + " " + reason);
		}
		for (int i = 0; i < p.size(); i++) {
			RemotePlayer player = (RemotePlayer) p.get(i);
			Channel channel = player.getChannel();
			channel
					.sendRedundantPacket(new ClientDisconnectedPacket(
							disconnectedPlayerIds));
		}
	}

	private void removeClient(RemotePlayer player) {
		try {
			// Fetches the registry from the server again instead of using the clients field; the
			// player's character entity is then deleted if it exists.
			ClientConnectionRegistery registery = server
					.getConnectionRegistery();
			registery.removeClient(player.getClient());
			// Releases the socket the network made for this client when it joined.
			network.destroyClient(player.getClient());
			Entity entity = player.getCharacter();
			if (entity != null) {
				entity.delete();
			}
		} catch (Exception e) {
			console.println("Error removing: " + player.getName()
					+ " from client registery - " + e);
		}
	}

	private void buildRemotePlayerStatePacket(RemotePlayer client,
			Set<Player> closePlayers) {
		// A player with no one nearby gets no remote-state packet this tick.
		if (!closePlayers.isEmpty()) {
			ClientFrame frame = client.getFrame();
			OscarPacket packet = frame.buildRemotePlayerStatePacket(closePlayers);
			client.getChannel().sendRedundantPacket(packet);
		}
	}

	private RemotePlayer getPlayerFromPhysicsObject(PhysicsObject physObj) {
		// The body's user data is taken as its Entity; only entities with a PlayerComponent map
		// back to a player.
		Entity entity = (Entity) physObj.getUserData();
		if (entity == null) {
			return null;
		}
		Components comps = entity.getComponents();
		if (comps.hasComponent(PlayerComponent.class)) {
			PlayerComponent pc = (PlayerComponent) comps
					.getComponent(PlayerComponent.class);
			return (RemotePlayer) pc.getPlayer();
		}
		return null;
	}

	private void sendPlayerJoinedPacket(RemotePlayer playerWhoJoined,
			Vector2f location) throws IOException {
		List<Player> players = playerManager.getPlayers();
		for (int i = 0; i < players.size(); i++) {
			RemotePlayer player = (RemotePlayer) players.get(i);
			// The joining player is skipped by id; everyone else learns its id, name and spawn
			// location.
			if (player.getPlayerId() != playerWhoJoined.getPlayerId()) {
				Channel channel = player.getChannel();
				channel
						.sendRedundantPacket(new JoinRequestPacket(
								playerWhoJoined.getPlayerId(), playerWhoJoined
										.getName(), location));
			}
		}
	}
	
	private Client addClient(InetAddress from, int port, ClientId id, final String playerName) throws IOException {
		console.println(playerName + " is joining the game.");
		// Creates an asynchronous unreliable client aimed at the sender's address and port,
		// registers it under the id, and adds a CONNECTING RemotePlayer whose player id is the
		// id's short value; no character is made here.
		Client newClient = network.createClient(DeliveryType.ASYNC_UNRELIABLE);
		newClient.setAddress(new InetSocketAddress(from, port));
		clients.addClient(id, newClient);
		RemotePlayer remotePlayer = new RemotePlayer(id, newClient);
		remotePlayer.setName(playerName);
		remotePlayer.setPlayerId(id.asShort());
		remotePlayer.setClientState(ClientState.CONNECTING);
		playerManager.addPlayer(remotePlayer);
		return newClient;
	}

	/* ----------------- NETWORK PACKET HANDLING -------------------------- */

	@Override
	public void handleClientDisconnectPacket(ClientDisconnectPacket packet,
			short playerId) throws IOException {
		Player player = playerManager.getPlayer(playerId);
		if (player != null) {
			sendDisconnectNotice(Arrays.asList(player), "disconnected.");
		}
	}

	@Override
	public void handleClientJoinPacket(ClientJoinPacket joinPacket,
			InetAddress from, int port, short playerId) throws IOException {
		String playerName = joinPacket.getClientName();
		ClientId id = new ClientId(new InetSocketAddress(from, port), playerId);
		// A repeat join from the same address, port and id reuses the existing client and is not
		// announced again, but it still gets a fresh acknowledgement.
		Client newClient = clients.hasClient(id) ? clients.getClient(id) : null;
		boolean sendJoinPacket = false;
		if (newClient == null) { // player is joining fresh or timed out
			newClient = addClient(from, port, id, playerName);
			sendJoinPacket = true;
		}
		// The roster excludes the joiner and is never negative; with 4 players including the
		// joiner it holds 3 entries.
		byte numberOfPlayers = (byte) FastMath.max(0, playerManager.getTotalNumOfPlayers() - 1);
		short[] playerIds = new short[numberOfPlayers];
		String[] playerNames = new String[numberOfPlayers];
		List<Player> players = playerManager.getPlayers();
		// j advances only on players other than the joiner, matched by client equality, so the
		// arrays fill densely.
		for (int i = 0, j = 0; j < numberOfPlayers; i++) {
			RemotePlayer player = (RemotePlayer) players.get(i);
			if (!player.getClient().equals(newClient)) {
				playerIds[j] = player.getId().asShort();
				playerNames[j++] = player.getName();
			}
		}
		RemotePlayer player = (RemotePlayer) playerManager.getPlayer(id.asShort());
		if (player == null) {
			// Nothing is acknowledged if no player exists under this id.
			return;
		}
		player.setClientState(ClientState.CONNECTING);
		Vector2f spawnPointLocation = new Vector2f(50, 50);
		Entity entity = player.getCharacter();
		// A character is spawned only when there is none or the old one was deleted; when the
		// spawner has no free point, the location stays at (50, 50).
		if (entity == null || entity.isDeleted()) {
			spawnPointLocation = new Vector2f(50, 50);
			SpawnPoint spawnPoint = spawner.getFreeSpawnPoint(player);
			if (spawnPoint != null) {
				spawnPointLocation.set(spawnPoint.getSpawnLocation());
			}
			entity = spawnPlayer.spawn(player, spawnPointLocation);
			player.setCharacter(entity);
		}
		if (sendJoinPacket) {
			sendPlayerJoinedPacket(player, spawnPointLocation);
		}
		Channel channel = player.getChannel();
		// Resets the idle clock so checkTimeouts counts from this join.
		channel.lastReceived = timer.getTime();
		JoinAcknowledgePacket ackPacket = new JoinAcknowledgePacket(
				gameSettings.getCurrentMap(), gameSettings.getCurrentGameType(),
				gameSettings.getMaxNumberOfPlayers(), numberOfPlayers,
				id.asShort(), spawnPointLocation
						, playerIds, playerNames);
		channel.sendPacket(ackPacket);
	}

	@Override
	public void handlePlayerStatePacket(PlayerStatePacket packet, short playerId)
			throws IOException {
		Player player = playerManager.getPlayer(playerId);
		if (player != null) {
			// The client's state replaces the stored one, and its buttons feed the next
			// updatePlayerState; unknown ids are ignored.
			player.setCurrentState(packet.getPlayerState());
		}
	}

	@Override
	public void handlePongPacket(PongPacket packet, short playerId) throws IOException {
	}

	@Override
	public void handleRemoteCommandPacket(RemoteCommandPacket packet,
			short playerId) throws IOException {
	}

	@Override
	public void handleTextMessagePacket(TextMessagePacket packet, short playerId)
			throws IOException {
		// The text is relayed with the sender's id to every other player, not echoed back, and
		// logged only when the sender is a known player.
		TextMessagePacket txtPckt = new TextMessagePacket(playerId,
				packet.getText());
		Player texter = null;
		List<Player> players = playerManager.getPlayers();
		for (int i = 0; i < players.size(); i++) {
			RemotePlayer player = (RemotePlayer) players.get(i);
			if (player.getPlayerId() != playerId) {
				Channel channel = player.getChannel();
				channel.sendRedundantPacket(txtPckt);
			} else {
				texter = player;
			}
		}
		if (texter != null) {
			console.println(texter.getName() + "> " + packet.getText());
		}
	}

	@Override
	public void handlePlayerReadyPacket(PlayerReadyPacket packet, short playerId)
			throws IOException {
		RemotePlayer player = (RemotePlayer) playerManager.getPlayer(playerId);
		if (player != null) {
			// Marks the player as in game; unknown ids are ignored.
			player.setClientState(ClientState.IN_GAME);
		}
	}

}
