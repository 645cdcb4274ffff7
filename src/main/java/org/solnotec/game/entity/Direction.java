package org.solnotec.game.entity;

import org.solnotec.shared.math.Vector2f;

/**
 * The eight compass directions an entity can face, plus UNKNOWN for none. The y axis grows
 * downwards, so NORTH is (0, -1) and SOUTH is (0, 1); diagonals are not normalised.
 */
public enum Direction
{
	NORTH(0, -1),
	NORTH_EAST(1, -1),
	EAST(1, 0),
	SOUTH_EAST(1, 1),
	SOUTH(0, 1),
	SOUTH_WEST(-1, 1),
	WEST(-1, 0),
	NORTH_WEST(-1, -1),
	UNKNOWN(0, 0);
	
	private final float x, y;
	
	private Direction(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	/**
	 * The ordinal, in the order declared above.
	 */
	public byte byteValue()
	{
		return (byte)ordinal();
	}
	
	/**
	 * Picks the direction from the signs of the vector's parts only; a zero vector gives UNKNOWN.
	 */
	public static Direction toDirection(Vector2f v)
	{
		if (v.x > 0) {
			if (v.y < 0) return NORTH_EAST;
			if (v.y > 0) return SOUTH_EAST;
			return EAST;
		}
		
		if (v.x < 0) {
			if (v.y < 0) return NORTH_WEST;
			if (v.y > 0) return SOUTH_WEST;
			return WEST;
		}
		
		if (v.y < 0) return NORTH;
		if (v.y > 0) return SOUTH;
		return UNKNOWN;
	}
	
	/**
	 * Writes the direction's unit steps into dest and returns dest.
	 */
	public static Vector2f toVector2f(Direction direction, Vector2f dest)
	{
		dest.x = direction.x;
		dest.y = direction.y;
		
		return dest;
	}
}
