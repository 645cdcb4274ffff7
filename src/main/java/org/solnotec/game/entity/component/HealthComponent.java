/*
 * Tracks integer health against the value it started with. Each damage or heal sends a HealthEvent
 * through the component's dispatcher, carrying the starting health and the signed change.
 */
package org.solnotec.game.entity.component;

import org.solnotec.game.entity.listeners.events.HealthEvent;

/**
 * Constructs a new health component
 * 
 * 
 */
public class HealthComponent extends Component {

	private int health;
	private final int startingHealth;

	public HealthComponent(int health) {
		this.health = health;
		this.startingHealth = this.health;
	}

	public void damage(int damageAmount) {
		// The event is built before health changes and carries the negated amount, so damage(3)
		// reports -3.
		HealthEvent damageEvent = new HealthEvent(this, startingHealth, -damageAmount);
		health -= damageAmount;
		getEventDispatcher().sendNow(damageEvent);

		// A second event with the same values follows once health is zero or below; 5 health hit
		// for 6 ends at -1 and sends two events.
		if (health <= 0) {
			HealthEvent deathEvent = new HealthEvent(this, startingHealth, -damageAmount);
			getEventDispatcher().sendNow(deathEvent);
		}
	}

	public void kill() {
		// Subtracting health plus one leaves health at exactly -1, e.g. 5 becomes -1, so damage
		// always takes its zero check.
		damage(health + 1);
	}

	public void heal(int healAmount) {
		HealthEvent healEvent = new HealthEvent(this, startingHealth, healAmount);
		health += healAmount;

		getEventDispatcher().sendNow(healEvent);
	}

	/**
	 * Sends no event and leaves startingHealth unchanged.
	 */
	public void setHealth(int health) {
		this.health = health;
	}

	public int getHealth() {
		return health;
	}

	public int getStartingHealth() {
		return startingHealth;
	}
}
