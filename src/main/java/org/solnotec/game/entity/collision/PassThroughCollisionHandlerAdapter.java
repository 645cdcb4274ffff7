/*
 * Answers every collision overload with PASS_THROUGH, whatever the other entity or contact, so an
 * entity given this handler never blocks Actors, Items or Weapons. Its CollisionComponent still
 * sends a CollisionEvent for each contact before asking this handler.
 */
package org.solnotec.game.entity.collision;

import org.solnotec.game.entity.Actor;
import org.solnotec.game.entity.Item;
import org.solnotec.game.entity.Weapon;
import org.solnotec.physics.Contact;
import org.solnotec.physics.ContactListener;

/**
 * Collision matrix that allows all entities to pass through one another
 * 
 */
public class PassThroughCollisionHandlerAdapter implements CollisionHandler {

	/**
	 * Same shape as ObstructCollisionHandlerAdapter; the two differ only in the result returned.
	 */
	@Override
	public ContactListener.CollisionResult collideWith(Actor actor, Contact contact) {
		return ContactListener.CollisionResult.PASS_THROUGH;
	}

	@Override
	public ContactListener.CollisionResult collideWith(Item item, Contact contact) {
		return ContactListener.CollisionResult.PASS_THROUGH;
	}

	@Override
	public ContactListener.CollisionResult collideWith(Weapon weapon, Contact contact) {
		return ContactListener.CollisionResult.PASS_THROUGH;
	}
}
