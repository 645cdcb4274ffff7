/*
 * Manages spawn points and picks one that is not blocked for a given player.
 */
package oscar.multiplayer;

import java.util.List;

public interface Spawner {

	public List<SpawnPoint> getSpawnPoints();
	public void addSpawnPoint(SpawnPoint spawnPoint);
	public void removeAllSpawnPoints();
	public SpawnPoint getFreeSpawnPoint(Player player);
	public boolean isBlocked(SpawnPoint spawnPoint);
	
}
