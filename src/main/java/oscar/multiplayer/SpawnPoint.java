package oscar.multiplayer;

import org.lwjgl.util.Rectangle;
import org.solnotec.shared.math.Vector2f;

public class SpawnPoint {

	/**
	 * Location where spawning can occur
	 */
	private Vector2f spawnLocation;
	
	/**
	 * Identifier for this spawnpoint
	 */
	private byte spawnPointId;
	
	/**
	 * Cheap way to keep track of bounds to avoid constructing a rectangle every check.
	 */
	private final Rectangle spawnBounds;
	
	/**
	 * Size of the area checked for blocking objects.
	 */
	private static final int SPAWN_WIDTH = 64;
	private static final int SPAWN_HEIGHT = 64;
	
	public SpawnPoint(Vector2f spawnLocation, byte spawnPointId) {
		this.spawnLocation = spawnLocation;
		this.spawnPointId = spawnPointId;
		this.spawnBounds = new Rectangle();
		// The bounds start at the location truncated to ints, for example (10.7, 5.2) becomes (10,
		// 5), and span 64 by 64. They are computed once here and don't follow later changes to the
		// location vector.
		this.spawnBounds.setLocation((int)this.spawnLocation.x, (int)this.spawnLocation.y);
		this.spawnBounds.setSize(SPAWN_WIDTH, SPAWN_HEIGHT);
	}
	
	public Vector2f getSpawnLocation() {
		return spawnLocation;
	}

	public byte getSpawnPointId() {
		return spawnPointId;
	}
	
	/**
	 * The same rectangle instance every time, so changing it changes all later block checks.
	 */
	public Rectangle getSpawnBounds() {
		return spawnBounds;
	}
	
}
