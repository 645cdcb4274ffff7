package org.solnotec.game.entity;

import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.action.ActionPlayer;
import org.solnotec.game.entity.collision.CollisionHandler;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.fsm.FiniteStateMachine;
import org.solnotec.physics.Contact;
import org.solnotec.physics.ContactListener;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.Resource;

/**
 * Base of everything placed in the world: a physics object, its components, an action player and
 * a state machine. The physics object's user data is set to the entity, which is how physics
 * queries and contacts find it. The name comes from the "name" key and defaults to "". An entity
 * starts facing UNKNOWN.
 */
public abstract class Entity extends Resource
{
	private PhysicsObject physicsObject;
	private Components components;
	private ActionPlayer actionPlayer;
	private FiniteStateMachine<Entity> fsm;
	private Direction direction;
	private String name;
	private boolean deleted;
	
	private Vector2f forward = new Vector2f();
	
	protected Entity(EntDict data, PhysicsObject physObj) throws MyriadException
	{
		this.physicsObject = physObj;
		this.components = new Components();
		this.actionPlayer = new ActionPlayer();
		this.fsm = new FiniteStateMachine<Entity>(this);
		this.direction = Direction.UNKNOWN;
		this.name = data.getStr("name", "");
		this.deleted = false;
		
		physObj.setUserData(this);
	}
	
	/**
	 * Runs the actions, then the state machine, then onUpdate. Components are not updated here.
	 */
	public void update(TimeStep timeStep)
	{
		actionPlayer.update(timeStep);
		fsm.update(timeStep);
		onUpdate(timeStep);
	}
	
	protected void onUpdate(TimeStep timeStep)
	{
	}
	
	public PhysicsObject getPhysicsObject()
	{
		return physicsObject;
	}
	
	public Components getComponents()
	{
		return components;
	}
	
	public ActionPlayer getActionPlayer()
	{
		return actionPlayer;
	}
	
	public FiniteStateMachine<Entity> getFsm()
	{
		return fsm;
	}
	
	public String getName()
	{
		return name;
	}
	
	public Direction getDirection()
	{
		return direction;
	}
	
	/**
	 * Any direction but UNKNOWN also becomes the physics object's forward vector, which walking
	 * and firing follow. UNKNOWN keeps the previous forward vector.
	 */
	public void changeDirection(Direction direction)
	{
		this.direction = direction;
		
		if (!direction.equals(Direction.UNKNOWN)) {
			physicsObject.setForward(Direction.toVector2f(direction, forward));
		}
	}
	
	public boolean isDeleted()
	{
		return deleted;
	}
	
	/**
	 * Only marks the entity; EntityManager removes and destroys it on its next update.
	 */
	public void delete()
	{
		deleted = true;
	}
	
	/**
	 * Releases the physics object, so queries stop finding the entity. Safe to call more than
	 * once; the components are kept.
	 */
	@Override
	protected void destroy()
	{
		if (!physicsObject.isDestroyed()) {
			physicsObject.destroy();
		}
	}
	
	/**
	 * Asks the other entity's collision handler how this entity should be treated. A plain entity
	 * obstructs.
	 */
	public ContactListener.CollisionResult collideWith(CollisionHandler collisionHandler, Contact contact)
	{
		return ContactListener.CollisionResult.OBSTRUCT;
	}
}
