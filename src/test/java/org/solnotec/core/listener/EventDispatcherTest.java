/*
 * Checks three dispatch rules through the dispatcher of a HealthComponent: a listener method is
 * called only when it carries the event mark, even on a private class; a listener written in
 * BeanShell is reached; and an exception thrown by a listener comes out of the component call that
 * sent the event. Each test builds its own component, so listeners never carry over between tests.
 */
package org.solnotec.core.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.solnotec.game.entity.component.HealthComponent;
import org.solnotec.game.entity.listeners.HealthListener;
import org.solnotec.game.entity.listeners.events.HealthEvent;

import bsh.Interpreter;

/**
 * Events sent by a component reach the @EventMethod methods of the listeners registered on its
 * dispatcher.
 */
public class EventDispatcherTest {

	/** A private class, as ScriptSpawnPlayer.RespawnListener. */
	private static class Recorder implements HealthListener {
		/**
		 * Keeps each delta in the order the events arrive, so one assertion checks both the values
		 * and their order.
		 */
		final List<Integer> deltas = new ArrayList<Integer>();

		@Override
		public void onHealthChange(HealthEvent event) {
			deltas.add(event.getHealthDelta());
		}
	}

	/** Same shape as HealthListener, but its method carries no mark. */
	public interface UnmarkedListener extends EventListener {
		void onHealthChange(HealthEvent event);
	}

	@Test
	public void markedMethodOfPrivateListenerIsCalledUnmarkedIsNot() {
		HealthComponent health = new HealthComponent(100);
		Recorder marked = new Recorder();
		final List<HealthEvent> unmarkedCalls = new ArrayList<HealthEvent>();
		health.getEventDispatcher().addEventListener(HealthEvent.class, marked);
		health.getEventDispatcher().addEventListener(HealthEvent.class, new UnmarkedListener() {
			@Override
			public void onHealthChange(HealthEvent event) {
				unmarkedCalls.add(event);
			}
		});

		health.damage(30);
		health.heal(5);

		// damage(30) is expected to send a delta of -30 and heal(5) one of 5. The unmarked
		// listener, registered for the same event class, must get neither.
		assertEquals(List.of(-30, 5), marked.deltas);
		assertEquals(0, unmarkedCalls.size());
	}

	/** start.bsh hooks dying to a HealthListener written in BeanShell. */
	@Test
	public void beanShellListenerIsCalled() throws Exception {
		HealthComponent health = new HealthComponent(10);
		Interpreter bsh = new Interpreter();
		bsh.set("health", health);
		// The script's anonymous HealthListener sets the interpreter variable dead once health is
		// zero or less, and bsh.get reads it back afterwards.
		bsh.eval("import org.solnotec.game.entity.listeners.HealthListener;"
				+ "import org.solnotec.game.entity.listeners.events.HealthEvent;"
				+ "dead = false;"
				+ "health.getEventDispatcher().addEventListener(HealthEvent.class, new HealthListener() {"
				+ "  void onHealthChange(HealthEvent e) { if (health.getHealth() <= 0) dead = true; } });");

		// The event must be sent before kill returns, or dead would still be false at the
		// assertion.
		health.kill();

		assertEquals(Boolean.TRUE, bsh.get("dead"));
	}

	@Test
	public void listenerExceptionReachesSender() {
		HealthComponent health = new HealthComponent(100);
		health.getEventDispatcher().addEventListener(HealthEvent.class, new HealthListener() {
			@Override
			public void onHealthChange(HealthEvent event) {
				throw new IllegalStateException("from listener");
			}
		});
		// fail() is reached only if damage returns normally, so the test passes only when the
		// listener's own exception, with its message intact, reaches this caller.
		try {
			health.damage(1);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("from listener", e.getMessage());
		}
	}
}
