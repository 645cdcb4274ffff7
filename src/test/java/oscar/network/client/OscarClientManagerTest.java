package oscar.network.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.lwjgl.util.Rectangle;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.Kernel;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityControllerManager;
import org.solnotec.game.entity.component.HealthComponent;
import org.solnotec.network.PacketBuffer;
import org.solnotec.network.impl.ByteBufferPacketBuffer;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.render.model.EntityRenderable;
import org.solnotec.shared.math.Vector2f;

import oscar.OscarsMassacre;
import oscar.multiplayer.GameTypes;
import oscar.network.OscarPacketType;
import oscar.network.PlayerState;
import oscar.network.packet.ClientJoinPacket;
import oscar.network.packet.JoinAcknowledgePacket;
import oscar.network.packet.PlayerStatePacket;
import oscar.network.packet.RemotePlayerStatePacket;

/**
 * The game client joining a server (played here by a socket on 127.0.0.1:12207): it loads the map
 * the acknowledgement names, and only then gives the players already there their characters, drawn
 * from the start; disconnect sends the server the disconnect packet and forgets the others.
 */
public class OscarClientManagerTest {

	private static final String CONFIG = "target/test-mp-client.cfg";

	/** Waits for a datagram from player 7 that holds a packet of the type, first or after its state. */
	private static void receiveFromPlayer7(DatagramChannel server, ByteBuffer in, OscarPacketType type, long end)
			throws Exception {
		OscarPacketType found = null;
		while (found != type) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			in.clear();
			server.receive(in);
			PacketBuffer datagram = new ByteBufferPacketBuffer(in.array(), 0, in.position());
			if (in.position() >= 7 && datagram.readShort() == 7 && datagram.readInt() >= 0) {
				found = OscarPacketType.readHeader(null, datagram);
				if (found == OscarPacketType.PLAYER_STATE && found != type && datagram.bytesRemaining() > 0) {
					new PlayerStatePacket(datagram);
					found = OscarPacketType.readHeader(null, datagram);
				}
			}
		}
	}

	@Test
	public void joinLoadsTheNamedMapThenSpawnsTheOtherPlayersAndDisconnectTellsTheServer() throws Exception {
		Files.write(Paths.get(CONFIG), "set v_renderer java2d;\nset e_lwjglTimer 0;\nset net_localPort 12208;\n".getBytes());
		Kernel kernel = new ClientKernel();
		kernel.initialize(CONFIG, OscarsMassacre.cvarRegistry);
		kernel.attachGame(new OscarsMassacre());
		Thread loop = new Thread(() -> {
			try {
				kernel.run();
				kernel.shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		loop.start();
		try (DatagramChannel server = DatagramChannel.open()) {
			server.bind(new InetSocketAddress("127.0.0.1", 12207));
			server.configureBlocking(false);
			long end = System.currentTimeMillis() + 20000;
			while (kernel.getScriptEngine().getGlobalVariable("player") == null) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(30);
			}
			Object firstPlayer = kernel.getScriptEngine().getGlobalVariable("player");
			kernel.getConsole().exec(new String[] { "connect", "127.0.0.1" });

			ByteBuffer in = ByteBuffer.allocate(1400);
			InetSocketAddress client;
			while ((client = (InetSocketAddress) server.receive(in)) == null) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(30);
			}
			PacketBuffer join = new ByteBufferPacketBuffer(in.array(), 0, in.position());
			join.readShort();
			join.readInt();
			assertEquals(OscarPacketType.CLIENT_JOIN, OscarPacketType.readHeader(null, join));
			assertEquals("Unknown Soldier", new ClientJoinPacket(join).getClientName());

			// the acknowledgement names the map and Bob (id 9), whose state follows in the datagram
			PacketBuffer out = new ByteBufferPacketBuffer(new byte[1400]);
			out.writeInt(1);
			new JoinAcknowledgePacket("./base/scripts/world.w", GameTypes.FFA, (byte) 8, (byte) 1, (short) 7,
					new Vector2f(100, 50), new short[] { 9 }, new String[] { "Bob" }).serialize(out);
			PlayerState bob = new PlayerState();
			bob.position.set(400, 100);
			new RemotePlayerStatePacket((byte) 1, new short[] { 9 }, new PlayerState[] { bob },
					new PlayerState[] { new PlayerState() }, new boolean[] { true }).serialize(out);
			server.send(ByteBuffer.wrap(out.getData(), 0, out.position()), client);

			// in game, the client sends its state under the id the server gave it
			receiveFromPlayer7(server, in, OscarPacketType.PLAYER_STATE, end);

			assertNotSame(firstPlayer, kernel.getScriptEngine().getGlobalVariable("player"));
			List<Entity> bobs = new ArrayList<Entity>();
			for (PhysicsObject body : kernel.getPhysicsSystem().query(new Rectangle(400, 0, 32, 608), 32)) {
				Entity entity = (Entity) body.getUserData();
				if (entity.getName().equals("oscar") && !entity.isDeleted()) {
					bobs.add(entity);
				}
			}
			assertEquals(1, bobs.size());
			// Bob is drawn before he first moves: his character has entered its first state
			EntityRenderable bobDrawn = ((EntityControllerManager) kernel.getScriptEngine()
					.getGlobalVariable("entityControllerManager")).getControllerFor(bobs.get(0)).getEntityRenderable();
			while (bobDrawn.getCurrentState() == null) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(10);
			}
			// a health gain above 100 counts as Bob's death; with no free spawn point he stays
			((HealthComponent) bobs.get(0).getComponents().getComponent(HealthComponent.class)).heal(101);

			// disconnect tells the server before the client closes, and forgets Bob
			kernel.getConsole().exec(new String[] { "disconnect" });
			receiveFromPlayer7(server, in, OscarPacketType.CLIENT_DISCONNECT, end);
			while (!bobs.get(0).isDeleted()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(10);
			}
		} finally {
			kernel.stopGameLoop();
			loop.join(10000);
		}
	}
}
