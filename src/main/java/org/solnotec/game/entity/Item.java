/*
 * Actor that can be owned and equipped. While it has an owner, each update places it at the
 * owner's position plus the direction-scaled offset and turns it to face the owner's way.
 * Equipping restores the collision mask read at construction, unequipping sets the mask to zero,
 * and new items start unequipped. use delegates to doUse, which is empty here for subclasses to
 * fill in.
 */
package org.solnotec.game.entity;

import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.collision.CollisionHandler;
import org.solnotec.game.fsm.StateFactory;
import org.solnotec.physics.Contact;
import org.solnotec.physics.ContactListener;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

public class Item extends Actor
{
	public static final String PROP_ITEM_OFFSET = "itemOffset";
	
	private Actor owner;
	private boolean equipped;
	private int collisionMask;
	private Vector2f itemOffset;
	
	/**
	 * Scratch vector reused on every update to avoid allocation; its value is passed to
	 * setPosition.
	 */
	private Vector2f tmp = new Vector2f();
	
	public Item(ScriptEngine scriptEngine, PhysicsSystem physicsSystem,
		StateFactory<Entity> stateFactory, EntDict data, PhysicsObject physObj) throws MyriadException
	{
		super(scriptEngine, physicsSystem, stateFactory, data, physObj);
		// Must be read before unequip below, which sets the mask to zero.
		collisionMask = physObj.getCollisionMask();
		this.unequip();
	}
	
	@Override
	protected void load(EntDict data) throws MyriadException
	{
		super.load(data);
		// The zero vector default keeps the item exactly on its owner's position.
		itemOffset = data.getVector2f(PROP_ITEM_OFFSET, Vector2f.ZERO_VECTOR);
	}
	
	@Override
	protected void onUpdate(TimeStep timeStep)
	{
		Actor owner = getOwner();
		if (owner != null)
		{
			Direction dir = owner.getDirection();
			// The direction vector is multiplied by itemOffset and then added to the owner's
			// position, with each step writing into tmp.
			tmp = Direction.toVector2f(dir, tmp);
			Vector2f.Vector2fMult(tmp, itemOffset, tmp);
			Vector2f.Vector2fAdd(owner.getPhysicsObject().getPosition(), tmp, tmp);
			getPhysicsObject().setPosition(tmp);
			changeDirection(dir);
		}
	}
	
	public void setOwner(Actor owner)
	{
		this.owner = owner;
	}
	
	public Actor getOwner()
	{
		return owner;
	}
	
	public boolean isEquipped()
	{
		return equipped;
	}
	
	public void equip()
	{
		equipped = true;
		getPhysicsObject().setCollisionMask(collisionMask);
	}
	
	public void unequip()
	{
		equipped = false;
		PhysicsObject physObj = getPhysicsObject();
		physObj.setCollisionMask(0);
	}
	
	protected Vector2f getItemOffset() {
		return itemOffset;
	}

	protected void setItemOffset(Vector2f itemOffset) {
		this.itemOffset = itemOffset;
	}
	
	public void use()
	{
		doUse();
	}
	
	public void stopUse()
	{
	}
	
	protected void doUse()
	{
	}
	
	/**
	 * Passes itself with static type Item, so the handler's overload for Item is the one chosen.
	 */
	@Override
	public ContactListener.CollisionResult collideWith(CollisionHandler collisionHandler, Contact contact)
	{
		return collisionHandler.collideWith(this, contact);
	}
}
