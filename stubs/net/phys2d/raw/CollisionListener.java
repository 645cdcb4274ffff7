// Minimal stand-in for the phys2d physics library (net.phys2d), written from this
// project's callers (org.solnotec.physics.phys2d) because no package registry serves
// that library. It holds only the members those callers use.
package net.phys2d.raw;

/**
 * A listener for collisions. A type only: JBox2D's collisions are not reported to listeners.
 */
public interface CollisionListener {
}
