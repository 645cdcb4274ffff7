package org.solnotec.game.entity.collision;

import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.component.CollisionComponent;
import org.solnotec.game.entity.component.Components;
import org.solnotec.physics.Contact;
import org.solnotec.physics.ContactListener;
import org.solnotec.physics.PhysicsObject;

/**
 * Constructs a new EntityContactListener which is useful for handling collisions with other entities 
 * within the world
 * 
 * 
 */
public class EntityContactListener implements ContactListener {

	private Entity entity;

	/**
	 * Constructs the new EntityContactListener for the given entity
	 * 
	 * @param entity The entity to handle collision for
	 * 
	 * @throws IllegalArgumentException If entity is null
	 * 
	 * @throws IllegalStateException If entity does not contain a {@link org.solnotec.physics.PhysicsObject}
	 */
	public EntityContactListener(Entity entity) {
		if (entity == null) {
			throw new IllegalArgumentException("Entity can not be null!");
		}

		this.entity = entity;
		PhysicsObject physObj = this.entity.getPhysicsObject();

		if (physObj == null) {
			throw new IllegalStateException("The entity: " + this.entity.getName()
							+ " does not contain a physicsObject!");
		}

		// Registering here means creating a listener is enough to attach it. CollisionComponent keeps
		// it to detach it again.
		physObj.addContactListener(this);
	}

	@Override
	public CollisionResult touch(Contact contact) {
		CollisionResult result = CollisionResult.OBSTRUCT;

		PhysicsObject otherPhysObj = contact.getOther();
		Object otherData = otherPhysObj.getUserData();

		// Contacts with anything that is not an Entity, including missing user data, or with this
		// entity itself keep the default OBSTRUCT result.
		if (otherData == null || otherData == entity || !(otherData instanceof Entity)) {
			return result;
		}

		Entity other = (Entity) otherData;

		Components components = other.getComponents();
		if (components.hasComponent(CollisionComponent.class)) {
			CollisionComponent collision = (CollisionComponent) components
											.getComponent(CollisionComponent.class);
			// Only the other entity's collision component decides the result returned to the
			// physics layer.
			result = entity.collideWith(collision, contact);
		}

		components = entity.getComponents();
		if (components.hasComponent(CollisionComponent.class)) {
			CollisionComponent collision = (CollisionComponent) components
											.getComponent(CollisionComponent.class);
			// The reverse notification swaps me and other so the contact is seen from the other
			// entity's side; its result is discarded.
			other.collideWith(collision, new Contact(contact.getOther(), contact.getMe(),
							contact.getContactLocation(), contact.getContactForce()));
		}

		return result;
	}
}
