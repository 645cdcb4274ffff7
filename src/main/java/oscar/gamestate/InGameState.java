/*
 * Base for in-game states that own a world: setWorld installs a loaded world, calls the subclass's
 * onNewWorld and then any attached GameWorldSetup before marking the world ready, and doUpdate
 * then drives updateWorld each tick. A ChangeWorldRequest listener records a requested world
 * change, which the next update hands to the ChangeRequestStateCoordinator instead of updating the
 * world.
 */
package oscar.gamestate;

import org.solnotec.core.TimeStep;
import org.solnotec.core.loader.ChangeWorldEvent;
import org.solnotec.core.loader.ChangeWorldListener;
import org.solnotec.core.loader.World;
import org.solnotec.game.GameState;
import org.solnotec.game.GameStateData;
import org.solnotec.input.KeyEvent;
import org.solnotec.input.MouseEvent;

/*
 * This is needed to handle the world and any setup that the controlling games (client and server)
 * have made.
 */
public abstract class InGameState extends GameState {

	/**
	 * Writes the outer state's fields; the request is acted on at the next doUpdate, not here.
	 */
	public class ChangeWorldRequest implements ChangeWorldListener {
		@Override
		public void onChangeWorldRequest(ChangeWorldEvent event) {
			changeWorldEvent = event;
			worldChangeRequested = true;
		}
	}

	private volatile World world;
	private boolean isWorldSet;
	private boolean worldChangeRequested;

	private ChangeWorldEvent changeWorldEvent;

	private ChangeRequestStateCoordinator stateCoordinator;

	private GameWorldSetup worldSetup;

	protected InGameState(ChangeRequestStateCoordinator stateCoordinator) {
		// Every subclass shares this name, which LoadingGameState uses to push the in-game state
		// back.
		setName(InGameState.class.getSimpleName());

		this.isWorldSet = false;
		this.worldChangeRequested = false;
		this.changeWorldEvent = null;
		this.stateCoordinator = stateCoordinator;
	}

	/**
	 * @return the worldSetup
	 */
	public GameWorldSetup getWorldSetup() {
		return worldSetup;
	}

	/**
	 * @param worldSetup
	 *            the worldSetup to set
	 */
	public void setWorldSetup(GameWorldSetup worldSetup) {
		this.worldSetup = worldSetup;
	}

	public World getWorld() {
		return world;
	}

	public boolean isWorldReady() {
		return isWorldSet;
	}

	public void setWorld(World newWorld) {
		if (newWorld == null) {
			throw new IllegalArgumentException("World can not be null!");
		}

		this.world = newWorld;

		onNewWorld(world);

		if (worldSetup != null) {
			worldSetup.onSetup(world);
		}
		// Set only after both setup steps, so isWorldReady stays false while they run; nothing
		// here resets it, so it stays true for later worlds.
		this.isWorldSet = true;
	}

	@Override
	public void shutdown() {

	}

	@Override
	protected void doEnter(GameStateData stateData) {
	}

	@Override
	protected void doExit(GameStateData stateData) {
	}

	@Override
	protected void doUpdate(GameStateData data, TimeStep timeStep) {
		// A pending change takes precedence: the world is not updated on that tick.
		if (worldChangeRequested) {
			if (isWorldSet) {
				// Bounds listeners of the current world are removed before loading starts; skipped
				// when no world was ever set.
				world.getPhysicsSystem().removeAllWorldBoundsListeners();
			}

			stateCoordinator.fulfillChangeRequest(changeWorldEvent);
			worldChangeRequested = false;
		} else if (isWorldReady()) {
			updateWorld(timeStep);
		}
	}

	/**
	 * Update the world
	 * 
	 * @param timeStep
	 */
	protected abstract void updateWorld(TimeStep timeStep);

	/**
	 * Okay - we have a world deal with this! Called after the InGameState is notified that its world
	 * has changed.
	 * 
	 * @param world
	 */
	protected abstract void onNewWorld(World world);

	@Override
	public void keyPressed(KeyEvent event) {
	}

	@Override
	public void keyReleased(KeyEvent event) {
	}

	@Override
	public void mouseButtonPressed(MouseEvent event) {
	}

	@Override
	public void mouseButtonReleased(MouseEvent event) {
	}

	@Override
	public void mouseMotion(MouseEvent event) {
	}

}
