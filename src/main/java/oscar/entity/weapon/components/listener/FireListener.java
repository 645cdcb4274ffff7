/*
 * Declares the callback a listener implements to receive a FireEvent; onFire carries the
 * EventMethod marker from the event library.
 */
package oscar.entity.weapon.components.listener;

import org.solnotec.core.listener.EventListener;
import org.solnotec.core.listener.EventMethod;

import oscar.entity.weapon.components.listener.event.FireEvent;

public interface FireListener extends EventListener {
	@EventMethod
	public void onFire(FireEvent e);
}
