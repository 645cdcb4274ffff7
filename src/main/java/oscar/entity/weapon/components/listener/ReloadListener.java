/*
 * Callback contract for reload notifications: onReload receives a ReloadEvent and is marked as an
 * event method, while onComplete takes no event and carries no marker.
 */
package oscar.entity.weapon.components.listener;

import org.solnotec.core.listener.EventListener;
import org.solnotec.core.listener.EventMethod;

import oscar.entity.weapon.components.listener.event.ReloadEvent;

public interface ReloadListener extends EventListener {
	/**
	 * Holds the name of the onReload method as a string constant.
	 */
	public static final String onReload = "onReload";

	@EventMethod
	public void onReload(ReloadEvent event);

	public void onComplete();
}
