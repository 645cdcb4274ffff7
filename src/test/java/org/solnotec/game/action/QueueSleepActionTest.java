/*
 * Drives an ActionPlayer and a SleepAction with hand-made time steps whose first TimeUnit is the
 * time passed. The player runs queued actions one at a time in queue order, and a sleep completes
 * once the steps it gets add up to its duration.
 */
package org.solnotec.game.action;

import static org.junit.Assert.*;

import org.junit.Test;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;

public class QueueSleepActionTest
{
	private static TimeStep step(float seconds)
	{
		return new TimeStep(null, new TimeUnit(seconds), new TimeUnit());
	}
	
	@Test
	public void queuedActionsRunInOrderAndSleepLastsItsTime()
	{
		ActionPlayer player = new ActionPlayer();
		QueueAction queue = new QueueAction();
		SleepAction sleep = new SleepAction(new TimeUnit(0.05f));
		player.queue(queue);
		player.queue(sleep);
		
		// The empty QueueAction completes within this first update, and the player holds no
		// current action until the next update takes the sleep.
		player.update(step(0.02f));
		assertTrue(queue.isCompleted());
		assertNull(player.getCurrentAction());
		
		player.update(step(0.02f)); // sleep starts, 30 ms left
		player.update(step(0.02f)); // 10 ms left
		assertSame(sleep, player.getCurrentAction());
		assertFalse(sleep.isCompleted());
		player.update(step(0.01f)); // used up exactly
		assertTrue(sleep.isCompleted());
		assertNull(player.getCurrentAction());
	}
	
	@Test
	public void sleepRestartsFromItsWholeTime()
	{
		TimeUnit duration = new TimeUnit(0.05f);
		SleepAction sleep = new SleepAction(duration);
		sleep.execute();
		sleep.update(step(0.04f));
		// A second execute restarts the count: 40 ms after it, the sleep is still short of a fresh
		// 50 ms, although 80 ms have passed in all.
		sleep.execute();
		sleep.update(step(0.04f));
		assertFalse(sleep.isCompleted());
		sleep.reset();
		sleep.update(step(0.04f));
		assertFalse(sleep.isCompleted());
		sleep.update(step(0.01f));
		assertTrue(sleep.isCompleted());
		// Restarting never changes the duration object: 0.05 s still reads back as 50 ms.
		assertEquals(50, duration.getTime());
	}
}
