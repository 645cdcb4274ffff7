/*
 * Sets up oscar from the entity file and a sniper from weapons.def in his inventory, with a
 * FireListener on the sniper's fire component that records each event. The tests check that firing
 * reaches that listener and carries the weapon, and that a ReloadEvent sent on the same dispatcher
 * reaches only the ReloadListener's marked method and never the FireListener. They also check that
 * adding or removing CollisionComponents on oscar leaves one contact listener for the component on
 * his body.
 */
package org.solnotec.game.entity.listeners.events;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.listener.EventDispatcher;
import org.solnotec.core.loader.PhysicsResourceLoader;
import org.solnotec.game.entity.Actor;
import org.solnotec.game.entity.DefaultEntityLoader;
import org.solnotec.game.entity.EntityManager;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.collision.ObstructCollisionHandlerAdapter;
import org.solnotec.game.entity.component.CollisionComponent;
import org.solnotec.game.entity.component.InventoryComponent;
import org.solnotec.physics.impl.PhysicsSystemImpl;
import org.solnotec.render.particle.EmitterManager;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.script.ScriptParser;
import org.solnotec.vfs.VirtualFileSystem;
import org.solnotec.vfs.local.LocalFileSystem;

import oscar.entity.OscarEntityFactory;
import oscar.entity.OscarEntityStateFactory;
import oscar.entity.weapon.WeaponFactory;
import oscar.entity.weapon.components.listener.FireListener;
import oscar.entity.weapon.components.listener.ReloadListener;
import oscar.entity.weapon.components.listener.event.FireEvent;
import oscar.entity.weapon.components.listener.event.ReloadEvent;

/**
 * Events about an entity reach the listeners registered on a component's dispatcher for their
 * class: the player's sniper of ./base/entities/weapons.def, built as the startup script does.
 */
public class EntityEventDispatchTest
{
	private Actor oscar;
	private Weapon sniper;
	/**
	 * Filled only by the FireListener registered in setUp. JUnit builds a new instance for each
	 * test, so each test starts with an empty list.
	 */
	private final List<EntityEvent> heard = new ArrayList<EntityEvent>();
	
	@Before
	public void setUp() throws Exception
	{
		VirtualFileSystem vfs = new LocalFileSystem();
		PhysicsSystemImpl physics = new PhysicsSystemImpl();
		physics.init(new ClientKernel());
		physics.setPhysicsCache(new PhysicsResourceLoader(physics).load(vfs, "./base/scripts/main.pd"));
		EntityManager entityManager = new EntityManager();
		oscar = (Actor) new DefaultEntityLoader(entityManager, new OscarEntityFactory(null, physics))
			.load(vfs, "./base/entities/oscar.ent");
		WeaponFactory weaponFactory = new WeaponFactory(entityManager, new EmitterManager(8), null, physics,
			new OscarEntityStateFactory());
		// weapons.def is parsed into a map of named blocks; the "sniper" block is the one turned
		// into a weapon.
		Map<String, EntDict> weapons = new ScriptParser().parseScript(vfs, "./base/entities/weapons.def").getData();
		sniper = weaponFactory.createWeapon("sniper", weapons.get("sniper"));
		new InventoryComponent(oscar).addItem(sniper);
		
		sniper.getFireComponent().getEventDispatcher().addEventListener(FireEvent.class, new FireListener() {
			public void onFire(FireEvent e) { heard.add(e); }
		});
	}
	
	@Test
	public void firingTellsTheFireListenerAboutTheWeapon()
	{
		// One use fires once. The single event names the sniper both as its entity and as its
		// weapon.
		sniper.use();
		assertEquals(1, heard.size());
		assertSame(sniper, heard.get(0).getEntity());
		assertSame(sniper, ((FireEvent) heard.get(0)).getWeapon());
		assertEquals(4, sniper.getReloadComponent().getAmmoInClip());
	}
	
	@Test
	public void aReloadEventReachesOnlyTheMarkedMethodOfItsListeners()
	{
		EventDispatcher dispatcher = sniper.getFireComponent().getEventDispatcher();
		final List<String> calls = new ArrayList<String>();
		dispatcher.addEventListener(ReloadEvent.class, new ReloadListener() {
			// onComplete is not called by this dispatch: only the marked onReload runs.
			public void onReload(ReloadEvent e) { calls.add("reload " + e.getWeapon().getName() + " " + e.getAmountReloaded()); }
			public void onComplete() { calls.add("complete"); }
		});
		
		// sendNow delivers before it returns, so calls is filled by the next line. The third
		// argument, 5, is what getAmountReloaded reads back.
		dispatcher.sendNow(new ReloadEvent(sniper.getReloadComponent(), sniper, 5, 15));
		assertEquals(Arrays.asList("reload sniper 5"), calls);
		// The FireListener shares this dispatcher but is registered for FireEvent only, so the
		// ReloadEvent never reaches it.
		assertTrue(heard.isEmpty());
	}
	
	@Test
	public void aCollisionComponentReplacedOrRemovedNoLongerHandlesContacts()
	{
		// The loaded body already has some contact listeners, so the checks below count from this
		// number.
		int before = oscar.getPhysicsObject().getContactListeners().size();
		oscar.getComponents().addComponent(new CollisionComponent(oscar, new ObstructCollisionHandlerAdapter()));
		oscar.getComponents().addComponent(new CollisionComponent(oscar, new ObstructCollisionHandlerAdapter()));
		// The second CollisionComponent replaces the first, so the count rises by one, not two,
		// and the replaced component's contact listener is taken off.
		assertEquals(before + 1, oscar.getPhysicsObject().getContactListeners().size());
		
		oscar.getComponents().removeComponent(CollisionComponent.class);
		// Removing the component by class takes its contact listener off as well, and the count
		// returns to where it started.
		assertEquals(before, oscar.getPhysicsObject().getContactListeners().size());
	}
}
