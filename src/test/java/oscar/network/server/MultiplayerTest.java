/*
 * Starts one dedicated-server kernel for the whole class and drives it with TestClient objects.
 * Each client binds a separate loopback address on port 12208, and the tests call pump to exchange
 * datagrams with the server. pump frames the queued packets as a real client would, and
 * OscarsClientPacketHandler decodes the replies and calls back into the client's
 * ClientProtocolHandler methods. Those methods record the acknowledgement, the client's own state,
 * chat lines and disconnected ids. The kernel and serverOutput are shared and never reset, so
 * every test uses its own addresses and player ids to keep its log checks from matching an earlier
 * test's lines.
 */
package oscar.network.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.solnotec.core.ServerKernel;
import org.solnotec.network.PacketBuffer;
import org.solnotec.network.impl.PacketImpl;
import org.solnotec.render.Camera;

import oscar.OscarsMassacre;
import oscar.entity.controller.PlayerController;
import oscar.multiplayer.Player;
import oscar.multiplayer.PlayerManager;
import oscar.network.Channel;
import oscar.network.PlayerState;
import oscar.network.client.ClientProtocolHandler;
import oscar.network.client.OscarsClientPacketHandler;
import oscar.network.packet.ClientDisconnectPacket;
import oscar.network.packet.ClientDisconnectedPacket;
import oscar.network.packet.ClientJoinPacket;
import oscar.network.packet.GameStatePacket;
import oscar.network.packet.JoinAcknowledgePacket;
import oscar.network.packet.JoinRequestPacket;
import oscar.network.packet.PingPacket;
import oscar.network.packet.PlayerStatePacket;
import oscar.network.packet.RemotePlayerStatePacket;
import oscar.network.packet.TextMessagePacket;

/**
 * The dedicated server's kernel running the game with net_server 1 on UDP 12207, and clients that
 * speak its protocol from loopback addresses on port 12208, where the server replies.
 */
public class MultiplayerTest {

	private static final String CONFIG = "target/test-mp-server.cfg";
	/**
	 * ServerConsole writes the server's log here, and the tests search this text for lines such as
	 * joins and timeouts.
	 */
	private static JTextArea serverOutput = new JTextArea();
	private static ServerKernel kernel;
	private static Thread loop;

	@BeforeClass
	public static void startServer() throws Exception {
		// The config file must exist before initialize reads it. The short client timeout keeps
		// the silent-client test well inside waitFor's 20 s limit.
		Files.write(Paths.get(CONFIG), "set v_renderer java2d;\nset e_lwjglTimer 0;\nset net_clientTimeout 1500;\n".getBytes());
		kernel = new ServerKernel(new ServerConsole(serverOutput, new JTextField()));
		kernel.initialize(CONFIG, OscarsMassacre.cvarRegistry);
		kernel.attachGame(new OscarsMassacre());
		// The kernel runs on its own thread so the test thread can poll it; shutdown runs only
		// after run returns, which stopGameLoop in stopServer brings about.
		loop = new Thread(() -> {
			try {
				kernel.run();
				kernel.shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		loop.start();
		// the startup script's camera is zoomed out once the server has set up its world
		waitFor(() -> {
			// Any exception while the script engine or camera is not ready yet counts as not set
			// up, and the loop polls again.
			try {
				Camera camera = (Camera) kernel.getScriptEngine().getGlobalVariable("camera");
				return camera != null && camera.getZoom() < 1;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// stopGameLoop makes run return, and join waits at most 10 s for the shutdown that follows
		// it.
		kernel.stopGameLoop();
		loop.join(10000);
	}

	@Test
	public void clientJoinsAndItsMovesReachTheServer() throws Exception {
		// The ids 101, 201, 301 and so on differ in each test, so "PlayerN" log lines from one
		// test cannot satisfy another.
		try (TestClient a = new TestClient("127.0.0.1", (short) 101)) {
			a.join();
			assertEquals("./base/scripts/world.w", a.ack.getMapName());
			assertEquals(101, a.ack.getNewPlayersId());
			// The server logs the name the client sent, built as "Player" + id.
			assertTrue(serverOutput.getText().contains("Player101 is joining the game."));

			// the server's character of this player walks, and the server reports where it is
			a.buttons = PlayerController.BUTTON_RIGHT;
			float x = a.own.position.x;
			a.pumpUntil(() -> a.own.position.x > x + 50);
		}
	}

	@Test
	public void twoClientsSeeEachOtherMove() throws Exception {
		try (TestClient a = new TestClient("127.0.0.21", (short) 201);
				TestClient b = new TestClient("127.0.0.22", (short) 202)) {
			// both characters spawn at the same point: b joins once a has fallen clear of it
			a.join();
			// y above 100 is taken as a has fallen away from the shared spawn point.
			a.pumpUntil(() -> a.own.position.y > 100);
			b.join();
			// a learns of player 202 when the server's join request for it arrives, through
			// handleJoinRequestPacket.
			a.pumpUntil(() -> a.players.getPlayer((short) 202) != null);

			a.buttons = PlayerController.BUTTON_RIGHT;
			float ax = a.own.position.x;
			// Both clients are pumped so both keep sending states. b sees a's position through the
			// remote state packets decoded into b.players.
			pumpBothUntil(a, b, () -> b.players.getPlayer((short) 201).getCurrentState().position.x > ax + 50);
			// a stops walking, so the next check measures only b's own movement.
			a.buttons = 0;

			b.buttons = PlayerController.BUTTON_LEFT;
			float bx = b.own.position.x;
			pumpBothUntil(a, b, () -> a.players.getPlayer((short) 202).getCurrentState().position.x < bx - 10);
		}
	}

	@Test
	public void sayReachesTheServerConsoleAndTheOtherClient() throws Exception {
		try (TestClient a = new TestClient("127.0.0.31", (short) 301);
				TestClient b = new TestClient("127.0.0.32", (short) 302)) {
			a.join();
			b.join();
			// The message is only queued on the channel; it leaves with the next pump.
			a.channel.sendRedundantPacket(new TextMessagePacket((short) 301, "hello there"));
			// handleTextMessagePacket stores it as id + ": " + text, so "301: hello there" shows
			// it came from a.
			pumpBothUntil(a, b, () -> b.texts.contains("301: hello there"));
			assertTrue(serverOutput.getText().contains("Player301> hello there"));
		}
	}

	@Test
	public void silentClientIsRemovedAndTheOthersAreTold() throws Exception {
		try (TestClient a = new TestClient("127.0.0.41", (short) 401);
				TestClient b = new TestClient("127.0.0.42", (short) 402)) {
			a.join();
			b.join();
			// a leaves without a word; net_clientTimeout is 1.5 s
			a.close();
			b.pumpUntil(() -> b.disconnected.contains((short) 401));
			assertTrue(serverOutput.getText().contains("Player401 timed out."));
		}
	}

	@Test
	public void disconnectPacketRemovesTheClientAtOnce() throws Exception {
		try (TestClient a = new TestClient("127.0.0.61", (short) 601);
				TestClient b = new TestClient("127.0.0.62", (short) 602)) {
			a.join();
			b.join();
			// The disconnect packet is queued and the pump below sends it; closing first would
			// drop it.
			a.channel.sendPacket(new ClientDisconnectPacket());
			a.pump();
			a.close();
			long sent = System.currentTimeMillis();
			b.pumpUntil(() -> b.disconnected.contains((short) 601));
			// Staying under 1000 ms, below the 1500 ms timeout, shows the packet removed the
			// client rather than the timeout.
			assertTrue(System.currentTimeMillis() - sent < 1000);
			assertTrue(serverOutput.getText().contains("Player601 disconnected."));
		}
	}

	@Test
	public void resentJoinIsAcknowledgedWithTheOtherPlayers() throws Exception {
		try (TestClient a = new TestClient("127.0.0.51", (short) 501);
				TestClient b = new TestClient("127.0.0.52", (short) 502)) {
			a.join();
			b.join();
			// a join sent again (as a client does until acknowledged) by a player not last in the list
			a.join();
			// The names and ids arrays are parallel, so b's id is looked up at the index of b's
			// name.
			int bob = Arrays.asList(a.ack.getPlayerNames()).indexOf("Player502");
			assertEquals(502, a.ack.getPlayerIds()[bob]);
		}
	}

	/**
	 * Polls every 30 ms and fails with "timed out" after 20 s.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(30);
		}
	}

	private static void pumpBothUntil(TestClient a, TestClient b, BooleanSupplier condition) throws Exception {
		waitFor(() -> {
			a.pump();
			b.pump();
			return condition.getAsBoolean();
		});
	}

	/**
	 * A client bound to address:12208 that frames its packets as OscarClientManager does and reads
	 * the server's datagrams with the game's client packet handler.
	 */
	private static class TestClient implements ClientProtocolHandler, AutoCloseable {
		/**
		 * Non-blocking after construction, so receive returns null once no datagram is waiting.
		 */
		final DatagramChannel socket = DatagramChannel.open();
		final Channel channel = new Channel(null);
		final PlayerManager players = new PlayerManager();
		/**
		 * The handler calls back into this TestClient, so the fields below are filled while pump
		 * runs.
		 */
		final OscarsClientPacketHandler handler = new OscarsClientPacketHandler(kernel, players, channel, this);
		final InetSocketAddress server = new InetSocketAddress("127.0.0.1", 12207);
		final ByteBuffer in = ByteBuffer.allocate(1400);
		final short id;
		final String name;
		short buttons;
		JoinAcknowledgePacket ack;
		/**
		 * A zero state until the server's first PlayerStatePacket replaces it.
		 */
		PlayerState own = new PlayerState();
		List<String> texts = new ArrayList<String>();
		List<Short> disconnected = new ArrayList<Short>();

		TestClient(String address, short id) throws IOException {
			this.id = id;
			this.name = "Player" + id;
			// All clients share port 12208 because the server replies to that port, so each needs
			// its own loopback address.
			socket.bind(new InetSocketAddress(address, 12208));
			socket.configureBlocking(false);
		}

		void join() throws Exception {
			// Cleared so that a repeated join waits for a new acknowledgement instead of returning
			// on the old one.
			ack = null;
			channel.sendPacket(new ClientJoinPacket(name, id));
			pumpUntil(() -> ack != null);
		}

		void pumpUntil(BooleanSupplier condition) throws Exception {
			waitFor(() -> {
				pump();
				return condition.getAsBoolean();
			});
		}

		/** Sends the queued packets (the player's state once joined) and handles what arrived. */
		void pump() {
			try {
				// After close, pump does nothing, which is how a client goes silent.
				if (!socket.isOpen()) {
					return;
				}
				// States are sent only once joined. Each carries the current buttons with a fresh
				// zero state as the second state and true as the flag.
				if (ack != null) {
					PlayerState state = new PlayerState();
					state.buttons = buttons;
					channel.sendPacket(new PlayerStatePacket(state, new PlayerState(), true));
				}
				// Frame: a short player id, an int incoming sequence, then whatever
				// buildOutgoingPacket appends from the channel's queue.
				PacketBuffer buffer = channel.getBuffer();
				buffer.clear();
				buffer.writeShort(id);
				buffer.writeInt(channel.incomingSequence);
				channel.buildOutgoingPacket(buffer);
				socket.send(ByteBuffer.wrap(buffer.getData(), 0, buffer.position()), server);
				InetSocketAddress from;
				// Drains every waiting datagram; in.clear() resets the buffer before each receive
				// and returns it.
				while ((from = (InetSocketAddress) socket.receive(in.clear())) != null) {
					handler.handlePacket(new PacketImpl(in.array(), 0, in.position()), from.getAddress(), from.getPort());
				}
			} catch (IOException e) {
				// BooleanSupplier cannot throw checked exceptions, so IOException is rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}

		@Override
		public void handleJoinAcknowledgePacket(JoinAcknowledgePacket packet) {
			ack = packet;
			// addPlayer skips ids already known, so a repeated acknowledgement does not add
			// players twice.
			for (int i = 0; i < packet.getPlayerIds().length; i++) {
				addPlayer(packet.getPlayerIds()[i]);
			}
		}

		@Override
		public void handleJoinRequestPacket(JoinRequestPacket packet) {
			addPlayer(packet.getPlayerId());
		}

		private void addPlayer(short playerId) {
			if (players.getPlayer(playerId) == null) {
				Player player = new Player();
				player.setPlayerId(playerId);
				players.addPlayer(player);
			}
		}

		@Override
		public void handlePlayerStatePacket(PlayerStatePacket packet) {
			own = packet.getPlayerState();
		}

		@Override
		public void handleRemotePlayerStatePacket(RemotePlayerStatePacket packet) {
			// the packet decodes into the states of the players it knows
		}

		@Override
		public void handleClientDisconnectedPacket(ClientDisconnectedPacket packet) {
			for (short playerId : packet.getPlayerIds()) {
				disconnected.add(playerId);
			}
		}

		@Override
		public void handleTextMessagePacket(TextMessagePacket packet) {
			texts.add(packet.getPlayerId() + ": " + packet.getText());
		}

		@Override
		public void handlePingPacket(PingPacket packet) {
		}

		@Override
		public void handleGameStatePacket(GameStatePacket packet) {
		}
	}
}
