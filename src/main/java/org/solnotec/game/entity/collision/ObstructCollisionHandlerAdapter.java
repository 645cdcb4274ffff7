/*
 * Answers every collision overload with OBSTRUCT, ignoring both the other entity and the contact,
 * so an entity using it blocks Actors, Items and Weapons alike. CollisionComponent sends its
 * CollisionEvent first and then returns what this handler gives.
 */
package org.solnotec.game.entity.collision;

import org.solnotec.game.entity.Actor;
import org.solnotec.game.entity.Item;
import org.solnotec.game.entity.Weapon;
import org.solnotec.physics.Contact;
import org.solnotec.physics.ContactListener;

/**
 * Default collision matrix
 * 
 * 
 */
public class ObstructCollisionHandlerAdapter implements CollisionHandler {

	@Override
	public ContactListener.CollisionResult collideWith(Actor actor, Contact contact) {
		return ContactListener.CollisionResult.OBSTRUCT;
	}

	@Override
	public ContactListener.CollisionResult collideWith(Item item, Contact contact) {
		return ContactListener.CollisionResult.OBSTRUCT;
	}

	@Override
	public ContactListener.CollisionResult collideWith(Weapon weapon, Contact contact) {
		return ContactListener.CollisionResult.OBSTRUCT;
	}
}
