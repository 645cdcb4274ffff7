/*
 * Event describing a reload of a weapon, carrying how many rounds went in and how many remain in
 * the bag; the weapon itself is read back from the entity stored by the superclass.
 */
package oscar.entity.weapon.components.listener.event;

import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.listeners.events.EntityEvent;

public class ReloadEvent extends EntityEvent {
	private static final long serialVersionUID = 1675610458224294635L;

	private int amountReloaded;

	private int amountLeftInBag;

	public ReloadEvent(Object source, Weapon weapon, int amountReloaded, int amountLeftInBag) {
		super(source, weapon);
		this.amountReloaded = amountReloaded;
		this.amountLeftInBag = amountLeftInBag;
	}

	/**
	 * There is no own weapon field: this casts the entity stored by super, so unlike FireEvent
	 * there is no setter for the weapon.
	 */
	public Weapon getWeapon() {
		return (Weapon) getEntity();
	}

	public int getAmountReloaded() {
		return this.amountReloaded;
	}

	public void setAmountReloaded(int amount) {
		this.amountReloaded = amount;
	}

	public int getAmountLeftInBag() {
		return this.amountLeftInBag;
	}

	public void setAmountLeftInBag(int amount) {
		this.amountLeftInBag = amount;
	}
}
