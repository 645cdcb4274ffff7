/*
 * Item whose update and use are driven by reload and fire components. load reads timing, reach,
 * damage, impact and spray from entity data and builds a reload component from a nested
 * dictionary. Each update positions the weapon as an item, then updates the reload component, then
 * the fire component if one has been set. Using the weapon asks the fire component to fire.
 * Setting either component replaces any component of that class in the entity's components.
 */
package org.solnotec.game.entity;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.fsm.StateFactory;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

import oscar.entity.weapon.components.FireComponent;
import oscar.entity.weapon.components.ReloadComponent;

public class Weapon extends Item
{
	public static final String PROP_WEAPON_TIME = "weaponTime";
	public static final String PROP_ATTACK_DISTANCE = "attackDistance";
	public static final String PROP_DAMAGE = "damage";
	public static final String PROP_WEAPON_IMPACT = "weaponImpact";
	public static final String PROP_SPRAY = "spray";
	public static final String PROP_RELOAD_COMPONENT = "reloadComponent";
	
	private TimeUnit weaponTime;
	private float attackDistance;
	private int damage;
	private float spray;
	private Vector2f weaponImpact;
	private ReloadComponent reloadComponent;
	private FireComponent fireComponent;
	
	public Weapon(ScriptEngine scriptEngine, PhysicsSystem physicsSystem,
		StateFactory<Entity> stateFactory, EntDict data, PhysicsObject physObj) throws MyriadException
	{
		super(scriptEngine, physicsSystem, stateFactory, data, physObj);
	}
	
	@Override
	protected void load(EntDict data) throws MyriadException
	{
		super.load(data);
		
		// Missing properties fall back to zero; only spray has a non-zero default.
		float weaponTime = data.getFloat(PROP_WEAPON_TIME, 0);
		setWeaponTime(new TimeUnit(weaponTime));
		
		float attackDistance = data.getFloat(PROP_ATTACK_DISTANCE, 0);
		setAttackDistance(attackDistance);
		
		int damage = data.getInt(PROP_DAMAGE, 0);
		setDamage(damage);
		
		// A new default vector each time, so weapons without an impact value do not share one
		// instance.
		Vector2f weaponImpact = data.getVector2f(PROP_WEAPON_IMPACT, new Vector2f());
		setWeaponImpact(weaponImpact);
		
		float spray = data.getFloat(PROP_SPRAY, 2400);
		setSpray(spray);
		
		// A missing reloadComponent entry yields an empty dictionary, so every loaded weapon has a
		// reload component.
		setReloadComponent(new ReloadComponent(data.getData(PROP_RELOAD_COMPONENT, new EntDict())));
	}
	
	@Override
	protected void onUpdate(TimeStep timeStep)
	{
		// The item update runs first, moving the weapon to its owner before the components update.
		super.onUpdate(timeStep);
		
		// Set during load; the fire component is optional and comes only from setFireComponent.
		reloadComponent.update(timeStep);
		
		if (fireComponent != null) {
			fireComponent.update(timeStep);
		}
	}
	
	@Override
	protected void doUse()
	{
		boolean weaponFired = false;
		
		// Without a fire component, using the weapon does nothing.
		if (fireComponent != null && fireComponent.fire()) {
			weaponFired = true;
		}
	}
	
	public ReloadComponent getReloadComponent()
	{
		return reloadComponent;
	}
	
	public void setReloadComponent(ReloadComponent reloadComponent)
	{
		Components comps = getComponents();
		// Removed by class before the new one is added, so replacing the component does not leave
		// the old one registered.
		comps.removeComponent(ReloadComponent.class);
		this.reloadComponent = reloadComponent;
		comps.addComponent(this.reloadComponent);
	}
	
	public FireComponent getFireComponent()
	{
		return fireComponent;
	}
	
	public void setFireComponent(FireComponent fireComponent)
	{
		Components comps = getComponents();
		// Same replacement order as for the reload component.
		comps.removeComponent(FireComponent.class);
		this.fireComponent = fireComponent;
		comps.addComponent(this.fireComponent);
	}

	public TimeUnit getWeaponTime() {
		return weaponTime;
	}

	public void setWeaponTime(TimeUnit weaponTime) {
		this.weaponTime = weaponTime;
	}

	public void setAttackDistance(float attackDistance) {
		this.attackDistance = attackDistance;
	}

	public float getAttackDistance() {
		return attackDistance;
	}

	public void setDamage(int damage) {
		this.damage = damage;
	}

	public int getDamage() {
		return damage;
	}

	public Vector2f getWeaponImpact() {
		return weaponImpact;
	}

	public void setWeaponImpact(Vector2f weaponImpact) {
		this.weaponImpact = weaponImpact;
	}

	public float getSpray() {
		return spray;
	}

	public void setSpray(float spray) {
		this.spray = spray;
	}
}
