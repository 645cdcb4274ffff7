/*
 * Round-trips each packet type through one 1400-byte buffer. The helper written serializes the
 * packet, checks that getPacketSize matches the bytes written, appends a text message reading
 * "next" and consumes the type header. Each test then rebuilds the packet with its reading
 * constructor from the same buffer and compares the fields. The remote player state test also
 * gives the reader a PlayerManager and checks what that decode changes in it.
 */
package oscar.network.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.solnotec.network.PacketBuffer;
import org.solnotec.network.impl.ByteBufferPacketBuffer;
import org.solnotec.shared.math.Vector2f;

import oscar.multiplayer.GameTypes;
import oscar.multiplayer.Player;
import oscar.multiplayer.PlayerManager;
import oscar.network.OscarPacket;
import oscar.network.OscarPacketType;
import oscar.network.PlayerState;

/**
 * Each packet reads back as written, and its size (which Channel checks against the room left in
 * its 1400-byte buffer) counts every byte writePacket writes.
 */
public class PacketsTest {

	@Test
	public void clientJoin() {
		// written leaves the buffer just past the type byte, so the reading constructor starts at
		// the packet's own fields.
		PacketBuffer in = written(new ClientJoinPacket("Ann", (short) 7));
		ClientJoinPacket read = new ClientJoinPacket(in);
		assertEquals("Ann", read.getClientName());
		assertEquals(7, read.getClientId());
	}

	@Test
	public void joinRequest() {
		PacketBuffer in = written(new JoinRequestPacket((short) 9, "Bob", new Vector2f(3, 4)));
		JoinRequestPacket read = new JoinRequestPacket(in);
		assertEquals(9, read.getPlayerId());
		assertEquals("Bob", read.getPlayerName());
		assertEquals(new Vector2f(3, 4), read.getSpawnLocation());
	}

	@Test
	public void joinAcknowledge() {
		PacketBuffer in = written(new JoinAcknowledgePacket("./base/scripts/world.w", GameTypes.FFA, (byte) 8, (byte) 2,
				(short) 7, new Vector2f(50, 60), new short[] { 9, 11 }, new String[] { "Bob", "Cy" }));
		JoinAcknowledgePacket read = new JoinAcknowledgePacket(in);
		assertEquals("./base/scripts/world.w", read.getMapName());
		assertEquals(GameTypes.FFA, read.getGameType());
		assertEquals(8, read.getMaxNumberOfPlayers());
		assertEquals(7, read.getNewPlayersId());
		assertEquals(new Vector2f(50, 60), read.getSpawnLocation());
		assertArrayEquals(new short[] { 9, 11 }, read.getPlayerIds());
		assertArrayEquals(new String[] { "Bob", "Cy" }, read.getPlayerNames());
	}

	@Test
	public void textMessage() {
		PacketBuffer in = written(new TextMessagePacket((short) 7, "hello there"));
		TextMessagePacket read = new TextMessagePacket(in);
		assertEquals(7, read.getPlayerId());
		assertEquals("hello there", read.getText());
	}

	@Test
	public void clientDisconnected() {
		PacketBuffer in = written(new ClientDisconnectedPacket(new short[] { 7, 9 }));
		assertArrayEquals(new short[] { 7, 9 }, new ClientDisconnectedPacket(in).getPlayerIds());
	}

	@Test
	public void remotePlayerStateOfUnknownAndUnchangedPlayers() {
		PlayerState moved = new PlayerState();
		moved.position.set(30, 40);
		PlayerState still = new PlayerState();
		// player 5 is unknown to the reader, player 6 moved, player 8 did not change
		PacketBuffer in = written(new RemotePlayerStatePacket((byte) 3, new short[] { 5, 6, 8 },
				new PlayerState[] { moved, moved, still }, new PlayerState[] { still, still, still },
				new boolean[] { true, false, false }));
		// The reader's manager holds only players 6 and 8, so id 5 has no Player to decode into.
		PlayerManager players = new PlayerManager();
		for (short id : new short[] { 6, 8 }) {
			Player player = new Player();
			player.setPlayerId(id);
			players.addPlayer(player);
		}
		RemotePlayerStatePacket read = new RemotePlayerStatePacket(players, in);
		// The slot for the unknown id 5 stays null, yet its bytes must still be consumed, which
		// the header check below proves.
		assertNull(read.getPlayerState()[0]);
		// Decoding writes the state straight into the manager's Player, so the result is read from
		// there, not from the packet.
		assertEquals(new Vector2f(30, 40), players.getPlayer((short) 6).getCurrentState().position);
		// Player 8 reads (0, 0), the position of the state still that was written for it.
		assertEquals(new Vector2f(0, 0), players.getPlayer((short) 8).getCurrentState().position);
		// the packet after it in the datagram still reads
		assertEquals(OscarPacketType.TEXT_MESSAGE, OscarPacketType.readHeader(null, in));
		assertEquals("next", new TextMessagePacket(in).getText());
	}

	/**
	 * Writes the packet and a text message after it, checks the packet's size and returns a buffer
	 * positioned after its type byte.
	 */
	private static PacketBuffer written(OscarPacket packet) {
		// Starts at position 0, so after serialize the position equals the number of bytes
		// written.
		PacketBuffer out = new ByteBufferPacketBuffer(new byte[1400]);
		packet.serialize(out);
		// A size smaller than what serialize writes would let Channel put more into its buffer
		// than the room it checked.
		assertEquals("size", packet.getPacketSize(), out.position());
		// The trailing message lets a test check that the reader stopped exactly at the packet's
		// end; only the remote player state test reads it back.
		new TextMessagePacket((short) 1, "next").serialize(out);
		// The reading view covers bytes 0 up to the write position, so reading past the written
		// data is not possible.
		PacketBuffer in = new ByteBufferPacketBuffer(out.getData(), 0, out.position());
		assertEquals(packet.getPacketType(), OscarPacketType.readHeader(null, in));
		return in;
	}
}
