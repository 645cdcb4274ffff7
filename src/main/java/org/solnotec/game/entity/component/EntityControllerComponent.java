/*
 * Holds an entity's EntityController as a component, so other code can find it in Components by
 * this class and swap it while the game runs.
 */
package org.solnotec.game.entity.component;

import org.solnotec.game.entity.EntityController;

/**
 * Component defining a controller which can control the entity
 * 
 * 
 */
public class EntityControllerComponent extends Component {

	/**
	 * No null check is made here, in the constructor or in the setter.
	 */
	private EntityController entityController;

	public EntityControllerComponent(EntityController entityController) {
		this.entityController = entityController;
	}

	public EntityController getEntityController() {
		return this.entityController;
	}

	public void setEntityController(EntityController entityController) {
		this.entityController = entityController;
	}
}
