package org.solnotec.game.entity;

import org.solnotec.core.TimeStep;
import org.solnotec.render.model.EntityRenderable;

/**
 * Commands for driving an entity, used by players, the network and AI alike. A controller also
 * keeps the entity's renderable in step with the entity on each update.
 */
public interface EntityController
{
	Entity getEntity();
	
	EntityRenderable getEntityRenderable();
	
	void update(TimeStep timeStep);
	
	void changeDirection(Direction direction);
	
	void faceNorth();
	
	void faceNorthEast();
	
	void faceEast();
	
	void faceSouthEast();
	
	void faceSouth();
	
	void faceSouthWest();
	
	void faceWest();
	
	void faceNorthWest();
	
	void changeState(Class<?> stateClass);
	
	void walk();
	
	boolean isWalking();
	
	void stopWalking();
	
	void attack();
	
	boolean isAttacking();
	
	void stopAttacking();
	
	void jump();
	
	boolean isJumping();
	
	boolean isFalling();
	
	void nextWeapon();
	
	void prevWeapon();
	
	void idle();
	
	void reload();
}
