/*
 * Event describing a weapon firing, carrying the weapon and the Line used as its raycast, both
 * replaceable through setters.
 */
package oscar.entity.weapon.components.listener.event;

import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.listeners.events.EntityEvent;
import org.solnotec.shared.math.Line;

public class FireEvent extends EntityEvent {

	private static final long serialVersionUID = -8486783612397199412L;

	/**
	 * Kept apart from the entity given to the superclass, so setWeapon changes what getWeapon
	 * returns but not the value handed to super.
	 */
	private Weapon entity;

	private Line raycast;

	public FireEvent(Object source, Weapon entity, Line raycast) {
		super(source, entity);
		this.entity = entity;
		this.raycast = raycast;
	}

	public Weapon getWeapon() {
		return this.entity;
	}

	public void setWeapon(Weapon weapon) {
		this.entity = weapon;
	}

	public Line getRaycast() {
		return raycast;
	}

	public void setRaycast(Line raycast) {
		this.raycast = raycast;
	}

}
