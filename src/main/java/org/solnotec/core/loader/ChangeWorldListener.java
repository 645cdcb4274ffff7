/*
 * Listener contract whose single annotated method receives requests to change the current world.
 */
package org.solnotec.core.loader;

import org.solnotec.core.listener.EventListener;
import org.solnotec.core.listener.EventMethod;

public interface ChangeWorldListener extends EventListener {

	@EventMethod
	public void onChangeWorldRequest(ChangeWorldEvent event);
	
}
