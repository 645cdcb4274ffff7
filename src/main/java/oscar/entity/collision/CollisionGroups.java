/*
 * Collision group bit masks: each group is one bit, NO_COLLISION is 0 and ALL_COLLISION sets all
 * 32 bits, so masks combine with bitwise OR.
 */
package oscar.entity.collision;

public enum CollisionGroups {
	NO_COLLISION(0 << 0),
	TERRAIN_COLLISION(1 << 0),
	PLATFORM_COLLISION(1 << 2),
	ITEM_COLLISION(1 << 3),
	WEAPON_COLLISION(1 << 4),
	ENTITY_COLLISION(1 << 5),
	ALL_COLLISION(0xFFFFFFFF);

	private int collisionMask;

	private CollisionGroups(int mask) {
		this.collisionMask = mask;
	}

	public int getCollisionMask() {
		return collisionMask;
	}
}
