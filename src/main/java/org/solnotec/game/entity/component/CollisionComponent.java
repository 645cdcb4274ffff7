package org.solnotec.game.entity.component;

import org.solnotec.game.entity.Actor;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.Item;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.collision.CollisionHandler;
import org.solnotec.game.entity.collision.EntityContactListener;
import org.solnotec.game.entity.listeners.events.CollisionEvent;
import org.solnotec.physics.Contact;
import org.solnotec.physics.ContactListener;

/**
 * Constructs the collision component for an entity, allows an entity to observe how another entity collides
 * with it
 * 
 * 
 */
public class CollisionComponent extends Component implements CollisionHandler {

	private CollisionHandler collisionHandler;
	private Entity owner;
	private EntityContactListener contactListener;

	/**
	 * Constructs a new collision component for an entity
	 * 
	 * @param owner The owner of the collision component
	 * @param c The collision handler for this entity
	 */
	public CollisionComponent(Entity owner, CollisionHandler c) {
		this.owner = owner;
		collisionHandler = c;
		// Creating the listener registers it on the owner's physics object and throws if the owner
		// is null or has no physics object.
		contactListener = new EntityContactListener(this.owner);
	}

	/**
	 * Detaches the contact listener, so a removed or replaced component no longer handles contacts.
	 */
	@Override
	public void unregister(Components componentable) {
		owner.getPhysicsObject().removeContactListener(contactListener);
	}

	/**
	 * Takes effect on the next contact; with a null handler, collideWith throws after the event
	 * has already been sent.
	 */
	public void setCollisionHandler(CollisionHandler c) {
		collisionHandler = c;
	}

	@Override
	public ContactListener.CollisionResult collideWith(Actor actor, Contact contact) {
		// The event goes out before delegating, so listeners hear of every contact whatever result
		// the handler returns.
		dispatch(actor, contact);
		return collisionHandler.collideWith(actor, contact);
	}

	@Override
	public ContactListener.CollisionResult collideWith(Item item, Contact contact) {
		dispatch(item, contact);
		return collisionHandler.collideWith(item, contact);
	}

	@Override
	public ContactListener.CollisionResult collideWith(Weapon weapon, Contact contact) {
		dispatch(weapon, contact);
		return collisionHandler.collideWith(weapon, contact);
	}

	private void dispatch(Entity entity, Contact contact) {
		getEventDispatcher().sendNow(new CollisionEvent(this, owner, entity, contact));
	}
}
