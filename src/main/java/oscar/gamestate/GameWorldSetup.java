/*
 * Hook run by InGameState.setWorld after onNewWorld, and only when a setup has been attached.
 */
package oscar.gamestate;

import org.solnotec.core.loader.World;

public interface GameWorldSetup {

	public void onSetup(World world);

}
