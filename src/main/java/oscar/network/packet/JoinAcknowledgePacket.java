/*
 * Acknowledges a join, carrying the map name, game type, player limit and count, the new player's
 * id and spawn point, and the id and name of each player already present. The sending constructor
 * stores the fields and works out the byte size from the name lengths. writePacket emits the
 * fields in a fixed order and checks that the id array, the name array and the count agree.
 * readPacket reads the same order back and sizes both arrays from the count byte.
 */
package oscar.network.packet;

import org.solnotec.network.PacketBuffer;
import org.solnotec.shared.math.Vector2f;

import oscar.multiplayer.GameTypes;
import oscar.network.OscarPacket;
import oscar.network.OscarPacketType;

public class JoinAcknowledgePacket extends OscarPacket {
	
	private String mapName;
	private GameTypes gameType;
	private byte maxNumberOfPlayers;
	private byte currentAmountOfPlayers;
	private short newPlayersId;
	private Vector2f spawnLocation;
	private short[] playerIds;
	private String[] playerNames;
	
	public JoinAcknowledgePacket(PacketBuffer buffer) {
		deserialize(buffer);
	}
	
	public JoinAcknowledgePacket(String mapName, GameTypes gameType, byte maxNumberOfPlayers, byte currentAmountOfPlayers, short newPlayersId, Vector2f spawnLocation, short[] playerIds, String[] playerNames) {
		super(OscarPacketType.JOIN_ACKNOWLEGDE);
		this.mapName = mapName;
		this.gameType = gameType;
		this.maxNumberOfPlayers = maxNumberOfPlayers;
		this.currentAmountOfPlayers = currentAmountOfPlayers;
		this.newPlayersId = newPlayersId;
		this.spawnLocation = spawnLocation;
		this.playerIds = playerIds;
		this.playerNames = playerNames;
		
		int playerNamesSize = 0;
		// Sums only the first currentAmountOfPlayers names, because the loop follows the count
		// field, so the names array needs at least that many entries.
		for (int i=0; i < this.currentAmountOfPlayers; i++) playerNamesSize += this.playerNames[i].length();
		// Map name length plus its terminator, three single bytes, two for the id, eight for two
		// floats, then per player two id bytes and a terminator plus summed name lengths; map "dm1"
		// with players "ab" and "cde" gives 3+1+1+1+1+2+8+6+5 = 28.
		setPacketSize(this.mapName.length()+1+1+1+1+2+(2*4)+3*currentAmountOfPlayers+playerNamesSize);
	}

	@Override
	protected void readPacket(PacketBuffer buffer) {
		mapName = buffer.readString();
		gameType = GameTypes.toGameTypes(buffer.read());
		maxNumberOfPlayers = buffer.read();
		currentAmountOfPlayers = buffer.read();
		newPlayersId = buffer.readShort();
		// The spawn point is read as two floats, x then y, matching the two writeFloat calls.
		spawnLocation = new Vector2f();
		spawnLocation.x = buffer.readFloat();
		spawnLocation.y = buffer.readFloat();
		
		// Masks the count to 0..255, so a count byte of -56 gives 200 players.
		int playerCount = currentAmountOfPlayers & 0xFF;
		playerIds = new short[playerCount];
		playerNames = new String[playerCount];
		for (int i=0; i < playerCount; i++) {
			playerIds[i] = buffer.readShort();
			playerNames[i] = buffer.readString();
		}
	}

	@Override
	protected void writePacket(PacketBuffer buffer) {
		buffer.writeString(mapName);
		buffer.writeByte(gameType.getValue());
		buffer.writeByte(maxNumberOfPlayers);
		buffer.writeByte(currentAmountOfPlayers);
		buffer.writeShort(newPlayersId);
		buffer.writeFloat(spawnLocation.x);
		buffer.writeFloat(spawnLocation.y);
		
		// Both arrays must have exactly currentAmountOfPlayers entries. The check runs after the
		// header fields are written, so when it throws the header is already in the buffer.
		if (playerIds.length != playerNames.length || playerIds.length != (int) currentAmountOfPlayers) {
			throw new IllegalArgumentException("The playerIds and playerNames array do not match in size.");
		}
		
		for (int i=0; i < playerIds.length; i++) {
			buffer.writeShort(playerIds[i]);
			buffer.writeString(playerNames[i]);
		}
	}

	public String getMapName() {
		return mapName;
	}

	public GameTypes getGameType() {
		return gameType;
	}

	public byte getMaxNumberOfPlayers() {
		return maxNumberOfPlayers;
	}

	public byte getCurrentAmountOfPlayers() {
		return currentAmountOfPlayers;
	}

	public short getNewPlayersId() {
		return newPlayersId;
	}

	public Vector2f getSpawnLocation() {
		return spawnLocation;
	}

	public short[] getPlayerIds() {
		return playerIds;
	}

	public String[] getPlayerNames() {
		return playerNames;
	}
	
}
