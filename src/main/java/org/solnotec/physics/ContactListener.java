/*
 * Listener for a contact that answers with one of three CollisionResult values for how the
 * collision is resolved.
 */
package org.solnotec.physics;

import org.solnotec.core.listener.Listener;

public interface ContactListener extends Listener {

	public enum CollisionResult {
		OBSTRUCT, PASS_THROUGH, MOVE;
	}

	CollisionResult touch(final Contact contact);

}
