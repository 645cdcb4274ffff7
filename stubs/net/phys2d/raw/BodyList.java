// Minimal stand-in for the phys2d physics library (net.phys2d), written from this
// project's callers (org.solnotec.physics.phys2d) because no package registry serves
// that library. It holds only the members those callers use.
package net.phys2d.raw;

import java.util.ArrayList;
import java.util.List;

/**
 * The bodies of a world, in the order they were added.
 */
public class BodyList {

	private final List<Body> bodies = new ArrayList<Body>();

	BodyList() {
	}

	public int size() {
		return bodies.size();
	}

	public Body get(int i) {
		return bodies.get(i);
	}

	void add(Body body) {
		bodies.add(body);
	}

	void remove(Body body) {
		bodies.remove(body);
	}

	void clear() {
		bodies.clear();
	}
}
