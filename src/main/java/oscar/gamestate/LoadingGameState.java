/*
 * Loads a world in the background and switches to the in-game state when done. Entering it stops
 * any previous loader, pauses physics, clears the finished flag and starts a BackgroundLoader on
 * the WorldLoadingThread. The loading listener stores the finished World and sets the flag, and
 * the next doUpdate hands the world to the InGameState, pops itself, pushes the in-game state and
 * resumes physics.
 */
package oscar.gamestate;

import java.util.concurrent.atomic.AtomicBoolean;

import org.solnotec.core.CvarSystem;
import org.solnotec.core.TimeStep;
import org.solnotec.core.loader.BackgroundLoader;
import org.solnotec.core.loader.World;
import org.solnotec.game.GameState;
import org.solnotec.game.GameStateData;
import org.solnotec.game.GameStateManager;
import org.solnotec.input.KeyEvent;
import org.solnotec.input.MouseEvent;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.resource.LoadingEvent;
import org.solnotec.shared.resource.LoadingListener;
import org.solnotec.shared.resource.StartLoadingEvent;

public class LoadingGameState extends GameState {

	public class LoadingGameStateLoadingListener implements LoadingListener {
		@Override
		public void onResourceLoaded(LoadingEvent event) {

		}

		@Override
		public void onFinishLoading(LoadingEvent event) {
			World newWorld = (World) event.getResource();

			// The world is stored before the atomic flag is set, so doUpdate never sees the flag
			// without the world.
			worldToLoad = newWorld;
			isFinished.set(true);
		}

		@Override
		public void onStartLoading(StartLoadingEvent event) {

		}
	}

	private GameStateManager gameStateManager;

	private InGameState inGameState;

	private WorldLoadingThread loadFunctor;

	private BackgroundLoader backgroundLoader;

	private int numberOfThreads;

	private AtomicBoolean isFinished;

	private World worldToLoad;

	private PhysicsSystem physicsSystem;

	public LoadingGameState(CvarSystem cvarSystem, InGameState inGameState, GameStateManager gsm, PhysicsSystem physicsSystem,
			WorldLoadingThread loadFunctor) {
		super();

		// The thread count comes from the e_loadingThreads cvar and is fixed for the life of this
		// state.
		this.numberOfThreads = cvarSystem.getIntValue("e_loadingThreads");
		this.inGameState = inGameState;
		this.gameStateManager = gsm;
		this.physicsSystem = physicsSystem;
		this.loadFunctor = loadFunctor;
		this.isFinished = new AtomicBoolean(false);
	}

	public void setWorldFileToLoad(String worldFileToLoad) {
		loadFunctor.setWorldFileName(worldFileToLoad);
	}

	@Override
	public void shutdown() {
		// doExit ignores its argument, so passing null only stops the loader.
		doExit(null);
	}

	@Override
	protected void doEnter(GameStateData stateData) {

		if (backgroundLoader != null) {
			backgroundLoader.shutdown();
		}

		physicsSystem.enableSimulation(false);

		// Cleared on every entry so a world finished by an earlier load does not end this one at
		// once.
		isFinished.set(false);
		worldToLoad = null;

		this.backgroundLoader = new BackgroundLoader(numberOfThreads);
		backgroundLoader.load(loadFunctor);
	}

	@Override
	protected void doExit(GameStateData stateData) {
		if (backgroundLoader != null) {
			backgroundLoader.shutdown();
		}
	}

	@Override
	protected void doUpdate(GameStateData data, TimeStep timeStep) {
		if (isFinished.get()) {

			// setWorld runs onNewWorld and the world setup before the state switch, so the in-game
			// state is ready when pushed.
			inGameState.setWorld(worldToLoad);

			// Pop yourself...
			gameStateManager.popState();

			// ...then go to the InGameState
			gameStateManager.pushState(inGameState.getName());

			// Physics resumes only after the new world is in place; doEnter turned it off.
			physicsSystem.enableSimulation(true);
		}
	}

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
