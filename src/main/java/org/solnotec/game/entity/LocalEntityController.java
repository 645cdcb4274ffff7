/*
 * Drives one entity from local commands and mirrors it into its renderable. Movement, attack, jump
 * and reload requests become actions that are executed or queued on the entity's action player.
 * State queries read the entity's state machine, and update copies direction and position to the
 * renderable. A state machine listener added in the constructor picks the state the renderable
 * shows. Weapon cycling works only when the entity has both an inventory component and an
 * equipped-items component.
 */
package org.solnotec.game.entity;

import org.solnotec.core.TimeStep;
import org.solnotec.game.action.Action;
import org.solnotec.game.action.ActionPlayer;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.component.InventoryComponent;
import org.solnotec.game.fsm.FiniteStateMachine;
import org.solnotec.game.fsm.FsmListener;
import org.solnotec.game.fsm.State;
import org.solnotec.game.fsm.StateEvent;
import org.solnotec.render.model.EntityRenderable;

import oscar.entity.states.AttackIdleState;
import oscar.entity.states.AttackState;
import oscar.entity.states.FallingState;
import oscar.entity.states.JumpingState;
import oscar.entity.states.WalkingState;
import oscar.entity.states.actions.AttackAction;
import oscar.entity.states.actions.AttackIdleAction;
import oscar.entity.states.actions.ChangeDirectionAction;
import oscar.entity.states.actions.IdleAction;
import oscar.entity.states.actions.JumpAction;
import oscar.entity.states.actions.ReloadAction;
import oscar.entity.states.actions.ReloadIdleAction;
import oscar.entity.states.actions.WalkAction;
import oscar.entity.weapon.components.ItemsEquippedComponent;

public class LocalEntityController implements EntityController
{
	private final Entity entity;
	private final EntityRenderable entityRenderable;
	private final ActionPlayer actionPlayer;
	
	public LocalEntityController(final Entity entity, EntityRenderable renderable)
	{
		this.entity = entity;
		this.entityRenderable = renderable;
		// Binds the renderable to the entity's physics bounds and to the entity itself before the
		// listener below can report any state change.
		this.entityRenderable.setBoundingRect(this.entity.getPhysicsObject().getBoundingRect());
		this.entityRenderable.setEntity(entity);
		this.actionPlayer = entity.getActionPlayer();
		
		final FiniteStateMachine<Entity> fsm = this.entity.getFsm();
		fsm.addFsmListener(new FsmListener<Entity>()
		{
			@Override
			public void onChangeState(StateEvent<Entity> evnt)
			{
				State<Entity> nextState = evnt.getState();
				// Null before any state has been shown, in which case the new state is shown
				// directly.
				Class<?> currentState = entityRenderable.getCurrentState();
				if (currentState != null)
				{
					// an unfinished state of higher priority keeps being rendered
					State<Entity> state = fsm.getState(currentState);
					// For example, a running state of priority 5 keeps showing over a new state of
					// priority 2, while equal priorities switch to the new state.
					if (!state.isFinished() && state.getPriority() > nextState.getPriority()) {
						nextState = state;
					}
				}
				
				entityRenderable.setCurrentState(nextState.getClass());
			}
		});
	}

	@Override
	public Entity getEntity()
	{
		return entity;
	}

	@Override
	public EntityRenderable getEntityRenderable()
	{
		return entityRenderable;
	}
	
	@Override
	public void update(TimeStep timeStep)
	{
		Direction dir = entity.getDirection();
		// UNKNOWN is skipped, so the renderable keeps the last known facing.
		if (!dir.equals(Direction.UNKNOWN)) {
			entityRenderable.setCurrentDirection(dir);
		}
		
		entityRenderable.setPosition(entity.getPhysicsObject().getPosition());
	}
	
	@Override
	public void changeDirection(Direction direction)
	{
		actionPlayer.execute(new ChangeDirectionAction(entity, direction));
	}
	
	/**
	 * Each of the face methods is a shorthand for changeDirection with one compass direction.
	 */
	@Override
	public void faceNorth()
	{
		changeDirection(Direction.NORTH);
	}

	@Override
	public void faceNorthEast()
	{
		changeDirection(Direction.NORTH_EAST);
	}

	@Override
	public void faceEast()
	{
		changeDirection(Direction.EAST);
	}

	@Override
	public void faceSouthEast()
	{
		changeDirection(Direction.SOUTH_EAST);
	}

	@Override
	public void faceSouth()
	{
		changeDirection(Direction.SOUTH);
	}

	@Override
	public void faceSouthWest()
	{
		changeDirection(Direction.SOUTH_WEST);
	}
	
	@Override
	public void faceWest()
	{
		changeDirection(Direction.WEST);
	}

	@Override
	public void faceNorthWest()
	{
		changeDirection(Direction.NORTH_WEST);
	}
	
	@Override
	public void changeState(Class<?> stateClass)
	{
		entity.getFsm().changeState(stateClass);
		// Set last, so the renderable always shows stateClass, even if the listener kept a
		// higher-priority state.
		entityRenderable.setCurrentState(stateClass);
	}

	@Override
	public void walk()
	{
		actionPlayer.queue(new WalkAction(entity));
	}
	
	@Override
	public boolean isWalking() 
	{
		return entity.getFsm().inState(WalkingState.class);
	}
	
	@Override
	public boolean isAttacking() 
	{
		// True in either attack state, whether moving or standing.
		if (entity.getFsm().inState(AttackState.class) || 
			entity.getFsm().inState(AttackIdleState.class))
			return true;
		else
			return false;
	}
	
	@Override
	public void stopWalking() {
		this.actionPlayer.cancelAction(WalkAction.class);
	}
	
	@Override
	public void stopAttacking() {
		// Both variants are cancelled, because attack picks one or the other depending on whether
		// the entity is walking.
		this.actionPlayer.cancelAction(AttackAction.class);
		this.actionPlayer.cancelAction(AttackIdleAction.class);
	}
	
	@Override
	public boolean isJumping() {
		return entity.getFsm().inState(JumpingState.class);
	}
	
	@Override
	public boolean isFalling() {
		return entity.getFsm().inState(FallingState.class);
	}

	@Override
	public void jump()
	{
		actionPlayer.execute(new JumpAction(entity));
	}
	
	@Override
	public void attack()
	{
		// A walking entity gets the moving attack and otherwise the standing one; reload uses the
		// same split.
		if (isWalking()) {
			actionPlayer.execute(new AttackAction(entity));
		} else {
			actionPlayer.execute(new AttackIdleAction(entity));
		}
	}

	@Override
	public void nextWeapon()
	{
		Components comps = entity.getComponents();
		if (comps.hasComponent(InventoryComponent.class))
		{
			InventoryComponent inventory = (InventoryComponent)comps.getComponent(InventoryComponent.class);
			// If the returned item is not a Weapon, null included, or nothing can equip it, the
			// equipped weapon stays unchanged.
			Item item = inventory.getNextItem();
			if (item instanceof Weapon && comps.hasComponent(ItemsEquippedComponent.class))
			{
				ItemsEquippedComponent itemsEquipped = 
					(ItemsEquippedComponent)comps.getComponent(ItemsEquippedComponent.class);
				
				itemsEquipped.setWeapon((Weapon)item);
			}
		}
	}

	/**
	 * Mirror of nextWeapon, stepping backwards through the inventory.
	 */
	@Override
	public void prevWeapon()
	{
		Components comps = entity.getComponents();
		if (comps.hasComponent(InventoryComponent.class))
		{
			InventoryComponent inventory = (InventoryComponent)comps.getComponent(InventoryComponent.class);
			Item item = inventory.getPreviousItem();
			if (item instanceof Weapon && comps.hasComponent(ItemsEquippedComponent.class))
			{
				ItemsEquippedComponent itemsEquipped = 
					(ItemsEquippedComponent)comps.getComponent(ItemsEquippedComponent.class);
				
				itemsEquipped.setWeapon((Weapon)item);
			}
		}
	}

	@Override
	public void idle()
	{
		// Only the current action is cancelled, and any action already queued stays in place ahead
		// of the idle action.
		Action action = actionPlayer.getCurrentAction();
		if (action != null) action.cancel();
		
		actionPlayer.queue(new IdleAction(entity));
	}
	
	@Override
	public void reload() {
		if (isWalking()) {
			actionPlayer.execute(new ReloadAction(entity));
		} else {
			actionPlayer.execute(new ReloadIdleAction(entity));
		}
	}
}
