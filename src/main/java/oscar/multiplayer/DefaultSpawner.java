/*
 * Keeps spawn points in insertion order and asks the physics system whether each one is occupied.
 * getFreeSpawnPoint walks the list and returns the first point that isBlocked does not reject, or
 * null when the list is empty or every point is blocked.
 */
package oscar.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;

import oscar.entity.collision.CollisionGroups;

public class DefaultSpawner implements Spawner {

	private PhysicsSystem physicsSystem;
	private List<SpawnPoint> spawnPoints;

	public DefaultSpawner(PhysicsSystem physicsSystem) {
		this.physicsSystem = physicsSystem;
		this.spawnPoints = new ArrayList<SpawnPoint>();
	}

	@Override
	public void addSpawnPoint(SpawnPoint spawnPoint) {
		this.spawnPoints.add(spawnPoint);
	}

	@Override
	public SpawnPoint getFreeSpawnPoint(Player player) {
		for(int i = 0; i < spawnPoints.size(); i++) {
			SpawnPoint spawnPoint = spawnPoints.get(i);
			if(!isBlocked(spawnPoint))
				return spawnPoint;
		}
		
		return null;
	}

	@Override
	public List<SpawnPoint> getSpawnPoints() {
		// Returns the live list, so changes made by the caller alter the spawner's points.
		return spawnPoints;
	}

	@Override
	public boolean isBlocked(SpawnPoint spawnPoint) {
		Set<PhysicsObject> collisions = physicsSystem.query(spawnPoint.getSpawnBounds(), CollisionGroups.ALL_COLLISION.getCollisionMask());
		for(PhysicsObject physObj : collisions) {
			// The query result is narrowed by an exact bounding-rectangle overlap; a body at 70,0
			// misses a 64-wide area starting at 0,0.
			if(physObj.getBoundingRect().intersects(spawnPoint.getSpawnBounds()))
				return true;
		}
		
		return false;
	}

	@Override
	public void removeAllSpawnPoints() {
		this.spawnPoints.clear();
	}

}
