package org.solnotec.game.entity;

import java.util.Map.Entry;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.collision.CollisionHandler;
import org.solnotec.game.fsm.FiniteStateMachine;
import org.solnotec.game.fsm.State;
import org.solnotec.game.fsm.StateFactory;
import org.solnotec.physics.Contact;
import org.solnotec.physics.ContactListener;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.ds.EntDict;

/**
 * An entity that acts through states built from its data. Each sub-block of the "states" block
 * becomes a state named by its key (built by the state factory with the sub-block as its data),
 * and "defaultState" names the state that is both the default and entered first. The constructor
 * calls load once its fields are set, so subclasses read their own data by overriding load.
 */
public class Actor extends Entity
{
	private ScriptEngine scriptEngine;
	private PhysicsSystem physicsSystem;
	private StateFactory<Entity> stateFactory;
	
	public Actor(ScriptEngine scriptEngine, PhysicsSystem physicsSystem,
		StateFactory<Entity> stateFactory, EntDict data, PhysicsObject physObj) throws MyriadException
	{
		super(data, physObj);
		this.scriptEngine = scriptEngine;
		this.physicsSystem = physicsSystem;
		this.stateFactory = stateFactory;
		
		load(data);
	}
	
	/**
	 * A state name the factory does not know fails with MyriadException. Without "states" or
	 * "defaultState" the state machine stays empty or without a current state.
	 */
	protected void load(EntDict data) throws MyriadException
	{
		FiniteStateMachine<Entity> fsm = getFsm();
		
		EntDict states = data.getData("states", null);
		if (states != null)
		{
			for(Entry<String, EntDict> entry : states.getEntDicts().entrySet())
			{
				State<Entity> state = stateFactory.newState(physicsSystem, entry.getKey(), entry.getValue());
				if (state == null) {
					throw new MyriadException("Unable to find: " + entry.getKey() + " state!");
				}
				fsm.addState(state);
			}
		}
		
		String defaultState = data.getStr("defaultState", null);
		if (defaultState != null)
		{
			Class<?> stateClass = stateFactory.getStateClass(defaultState);
			fsm.setDefaultState(stateClass);
			fsm.changeState(stateClass);
		}
	}
	
	/**
	 * Releases the physics object through the physics system, which drops it at once; a body only
	 * marked destroyed stays in the system, which no longer steps a deleted entity's body.
	 */
	@Override
	protected void destroy()
	{
		if (!getPhysicsObject().isDestroyed()) {
			physicsSystem.destroy(getPhysicsObject());
		}
	}
	
	@Override
	public ContactListener.CollisionResult collideWith(CollisionHandler collisionHandler, Contact contact)
	{
		return collisionHandler.collideWith(this, contact);
	}
}
