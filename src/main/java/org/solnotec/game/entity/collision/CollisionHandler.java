/*
 * Declares one collision callback per entity kind, Actor, Item and Weapon. Each receives the
 * physics Contact and returns the CollisionResult that decides whether the contact blocks or lets
 * the other entity through.
 */
package org.solnotec.game.entity.collision;

import org.solnotec.game.entity.Actor;
import org.solnotec.game.entity.Item;
import org.solnotec.game.entity.Weapon;
import org.solnotec.physics.Contact;
import org.solnotec.physics.ContactListener;

/**
 * Represents the default collision matrix between the different entities
 * 
 * 
 */
public interface CollisionHandler {
	ContactListener.CollisionResult collideWith(Actor actor, Contact contact);

	ContactListener.CollisionResult collideWith(Item item, Contact contact);

	ContactListener.CollisionResult collideWith(Weapon weapon, Contact contact);
}
