package org.solnotec.core;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.core.listener.EventDispatcher;
import org.solnotec.game.GameStateManager;
import org.solnotec.input.KeyBinder;
import org.solnotec.network.Network;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.render.RenderManagerSystem;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.DefaultRandomNumberGenerator;
import org.solnotec.shared.RandomNumberGenerator;
import org.solnotec.sound.SoundSystem;
import org.solnotec.vfs.VirtualFileSystem;

/**
 * The <b>Kernel</b> object is main component of the game engine. This class is
 * responsible of the following:
 * <ul>
 * <li>File System handling.
 * <li>Console handling.
 * <li>Event dispatching.
 * </ul>
 * 
 * 
 */
public abstract class Kernel implements ShutdownListener {

	/**
	 * One generator is shared by every kernel. It is seeded from the clock when this class loads,
	 * so its sequence differs between runs.
	 */
	private static RandomNumberGenerator rng = new DefaultRandomNumberGenerator(
			System.currentTimeMillis());

	/**
	 * Gets the shared random number generator, seeded with the current time
	 * when this class is loaded.
	 * 
	 * @return A random number generator.
	 */
	public static RandomNumberGenerator getRandomNumberGenerator() {
		return rng;
	}

	/**
	 * Initialize the Kernel.
	 * 
	 * @param configFileName
	 *            The file name of the configuration script.
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws MyriadException
	 */
	public abstract void initialize(String configFileName)
			throws FileNotFoundException, IOException, MyriadException;

	/**
	 * Initialize the Kernel.
	 * 
	 * @param configFileName
	 *            The file name of the configuration script.
	 * @param listener
	 *            A listener that receives CvarSystem updates.
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws MyriadException
	 */
	public abstract void initialize(String configFileName,
			CvarRegistryListener listener) throws FileNotFoundException,
			IOException, MyriadException;

	/**
	 * Enters the game loop.
	 * 
	 * @throws MyriadException
	 */
	public abstract void run() throws MyriadException;

	/**
	 * Stops the game from running.
	 */
	public abstract void stopGameLoop();

	/**
	 * Shuts down the game engine.
	 * 
	 * @throws MyriadException
	 */
	public abstract void shutdown() throws MyriadException;

	/**
	 * Gets a time unit that can be used to poll system times.
	 * 
	 * @return A time unit that can be used to poll system times.
	 */
	public abstract TimeUnit getTime();

	/**
	 * Gets the Kernel timer.
	 * 
	 * @return The Kernel timer.
	 */
	public abstract Timer getTimer();

	/**
	 * Attaches a game to this game engine. This method must be called when ever
	 * a new game is loaded into the engine.
	 * 
	 * @param game
	 *            The game to be attached to this game engine.
	 * @throws MyriadException
	 */
	public abstract void attachGame(Game game) throws MyriadException;

	/**
	 * De-attaches a game from the game engine. This method must be called
	 * whenever a game is de-loaded from the game engine.
	 * 
	 * @throws MyriadException
	 */
	public abstract void detachGame() throws MyriadException;

	/**
	 * Gets the CVAR system for this game engine.
	 * 
	 * @return The CVAR system for this game engine.
	 */
	public abstract CvarSystem getCvarSystem();

	/**
	 * Gets the event dispatcher for this game engine.
	 * 
	 * @return The event dispatcher for this game engine.
	 */
	public abstract EventDispatcher getEventDispatcher();

	/**
	 * Gets the Console.
	 * 
	 * @return The Console.
	 */
	public abstract Console getConsole();

	/**
	 * Gets the KeyBinder.
	 * 
	 * @return The KeyBinder.
	 */
	public abstract KeyBinder getKeyBinder();

	/**
	 * Gets the file system.
	 * 
	 * @return The file system.
	 */
	public abstract VirtualFileSystem getFileSystem();

	/**
	 * Gets the render manager system.
	 * 
	 * @return The render manager system.
	 */
	public abstract RenderManagerSystem getRenderManager();

	/**
	 * Gets the physics system.
	 * 
	 * @return The physics system.
	 */
	public abstract PhysicsSystem getPhysicsSystem();

	/**
	 * Gets the script engine.
	 * 
	 * @return The script engine.
	 */
	public abstract ScriptEngine getScriptEngine();

	/**
	 * Gets the sound system.
	 * 
	 * @return The sound system.
	 */
	public abstract SoundSystem getSoundSystem();

	/**
	 * Gets the GameStateManager for this kernel.
	 * 
	 * @return The GameStateManager.
	 */
	public abstract GameStateManager getGameStateManager();

	/**
	 * Gets the network system.
	 * 
	 * @return The network system.
	 */
	public abstract Network getNetwork();

	/**
	 * Used within the engine for debugging purposes.
	 * 
	 * @param string
	 */
	public abstract void printL(String string);

	/**
	 * Used within the engine for debugging purposes.
	 * 
	 * @param string
	 */
	public abstract void print(String string);

	/**
	 * This method is functions as a callback, meaning this is invoked whenever
	 * the game engine is about to shutdown.
	 */
	@Override
	public abstract void onShutdown();

	/**
	 * Quits the game.
	 * 
	 */
	public static class QuitCommand extends Command {

		/**
		 * The command name comes from the caller, so the same quit action can be registered under
		 * any name.
		 */
		private Kernel kernel;

		public QuitCommand(Console console, String commandName, Kernel kernel) {
			super(console, commandName);
			this.kernel = kernel;
		}

		@Override
		public void execute(String[] args) throws MyriadException {
			// Arguments are ignored. This only asks the loop to stop; it does not call shutdown.
			kernel.stopGameLoop();
		}

	}

	/**
	 * A Thread suited to a JVM shutdown hook. When run, it only asks the game loop to stop, and it
	 * does so from a thread other than the loop's.
	 */
	public static class MyriadShutdownHook extends Thread {

		private Kernel kernel;

		public MyriadShutdownHook(Kernel kernel) {
			this.kernel = kernel;
		}

		@Override
		public void run() {
			// Only stopGameLoop is called here; any shutdown work is left to the code that runs
			// the loop.
			kernel.stopGameLoop();
		}

	}

}
