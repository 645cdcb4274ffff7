// Minimal stand-in for the phys2d physics library (net.phys2d), written from this
// project's callers (org.solnotec.physics.phys2d) because no package registry serves
// that library. It holds only the members those callers use.
package net.phys2d.raw.strategies;

/**
 * The broad-phase collision strategy a world is built with. JBox2D uses its own broad phase,
 * so the strategy is only a constructor argument and its values are not used.
 */
public class QuadSpaceStrategy {

	/**
	 * @param maxInSpace the most bodies per space (not used)
	 * @param maxLevels the most subdivision levels (not used)
	 */
	public QuadSpaceStrategy(int maxInSpace, int maxLevels) {
	}
}
