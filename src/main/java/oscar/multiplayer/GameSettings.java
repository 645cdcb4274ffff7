/*
 * Holds the mutable settings of a match: map name, game type, player cap and a time limit in
 * minutes.
 */
package oscar.multiplayer;

public class GameSettings {
	
	private String currentMap;
	private GameTypes currentGameType;
	/**
	 * Stored as bytes, so the player cap and the time limit hold at most 127; a larger int cast to
	 * byte wraps to a negative value.
	 */
	private byte maxNumberOfPlayers;
	private byte timeLimitMin; // Time limit in minutes per match/round
	
	public GameSettings(String currentMap, GameTypes currentGameType, byte maxNumberOfPlayers, byte timeLimitMin) {
		this.currentMap = currentMap;
		this.currentGameType = currentGameType;
		this.maxNumberOfPlayers = maxNumberOfPlayers;
		this.timeLimitMin = timeLimitMin;
	}

	public String getCurrentMap() {
		return currentMap;
	}

	public GameTypes getCurrentGameType() {
		return currentGameType;
	}

	public byte getMaxNumberOfPlayers() {
		return maxNumberOfPlayers;
	}

	public byte getTimeLimitMin() {
		return timeLimitMin;
	}

	public void setTimeLimitMin(byte timeLimitMin) {
		this.timeLimitMin = timeLimitMin;
	}

	public void setCurrentMap(String currentMap) {
		this.currentMap = currentMap;
	}

	public void setCurrentGameType(GameTypes currentGameType) {
		this.currentGameType = currentGameType;
	}

	public void setMaxNumberOfPlayers(byte maxNumberOfPlayers) {
		this.maxNumberOfPlayers = maxNumberOfPlayers;
	}

}
