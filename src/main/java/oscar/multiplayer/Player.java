/*
 * Tracks one participant's identity, connection state, team, score, kill and death counts, and a
 * pair of PlayerState snapshots. A new Player starts DISCONNECTED with two fresh snapshots.
 * setCurrentState shifts the current snapshot into the previous one before taking the new values.
 */
package oscar.multiplayer;

import org.solnotec.game.entity.Entity;

import oscar.entity.components.PlayerComponent;
import oscar.network.PlayerState;
import oscar.network.client.states.ClientState;

public class Player {

	private String name;
	private int ping;
	private Entity character;
	private Team team;
	/**
	 * Short counters wrap past 32767, and addToScore and deductFromScore do no range check.
	 */
	private short score; // Score for this player
	private PlayerState previousState;
	private PlayerState currentState;
	private short playerId;
	private ClientState clientState;
	private short deaths;
	private short kills;
	
	public Player() {
		previousState = new PlayerState();
		currentState = new PlayerState();
		clientState = ClientState.DISCONNECTED;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPing() {
		return ping;
	}

	public void setPing(int ping) {
		this.ping = ping;
	}

	public Entity getCharacter() {
		return character;
	}

	public void setCharacter(Entity character) {
		this.character = character;
		// Attaches a PlayerComponent that refers back to this player, so the character passed in
		// must be non-null.
		this.character.getComponents().addComponent(new PlayerComponent(this));
	}

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	public short getScore() {
		return score;
	}

	public void setScore(short score) {
		this.score = score;
	}

	public void addToScore(short points) {
		this.score += points;
	}
	
	public void deductFromScore(short points) {
		this.score -= points;
	}

	public PlayerState getPreviousState() {
		return previousState;
	}

	public void setPreviousState(PlayerState previousState) {
		this.previousState = previousState;
	}

	public PlayerState getCurrentState() {
		return currentState;
	}

	public void setCurrentState(PlayerState currentState) {
		// Order matters: the old current values go into previous before current is overwritten.
		// Both calls write into the held instances through PlayerState.set, unlike
		// setPreviousState, which swaps the reference.
		this.previousState.set(this.currentState);
		this.currentState.set(currentState);
	}

	public short getPlayerId() {
		return playerId;
	}

	public void setPlayerId(short playerId) {
		this.playerId = playerId;
	}

	public ClientState getClientState() {
		return clientState;
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public short getDeaths() {
		return deaths;
	}

	public void setDeaths(short deaths) {
		this.deaths = deaths;
	}

	public short getKills() {
		return kills;
	}

	public void setKills(short kills) {
		this.kills = kills;
	}

	public void addKill() {
		kills++;
	}
	
	public void addDeath() {
		deaths++;
	}
	
}
