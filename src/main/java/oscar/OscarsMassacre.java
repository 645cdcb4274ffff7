/*
 * Starts the game and wires its systems together. main creates a client kernel, hands it a config
 * path and the cvar registry that declares game cvars and default key bindings, then attaches this
 * game and runs it. When the kernel calls init, it builds the entity, world-loading and script
 * plumbing. It then reads the net_server cvar to build either a client or a server network stack,
 * along with the matching in-game state. It finishes by running the console map command on the
 * world script.
 */
package oscar;

import org.solnotec.core.ClientKernel;
import org.solnotec.core.Console;
import org.solnotec.core.CvarRegistryListener;
import org.solnotec.core.CvarSystem;
import org.solnotec.core.Driver;
import org.solnotec.core.Game;
import org.solnotec.core.Kernel;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.core.loader.LoaderProperties;
import org.solnotec.core.loader.WorldLoader;
import org.solnotec.game.entity.DefaultEntityLoader;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityControllerFactory;
import org.solnotec.game.entity.EntityFactory;
import org.solnotec.game.entity.EntityLoader;
import org.solnotec.game.entity.EntityManager;
import org.solnotec.game.entity.ViewportCullStrategy;
import org.solnotec.game.fsm.StateFactory;
import org.solnotec.input.KeyConverter;
import org.solnotec.network.Client;
import org.solnotec.network.DeliveryType;
import org.solnotec.network.Network;
import org.solnotec.network.NetworkUpdateListener;
import org.solnotec.network.PacketHandler;
import org.solnotec.network.Server;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.render.RenderManagerSystem;
import org.solnotec.render.font.FontManager;
import org.solnotec.render.scene.SceneLoader;
import org.solnotec.render.scene.standard.StandardSceneLoader;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.Version;
import org.solnotec.vfs.VirtualFileSystem;

import oscar.commands.ConnectCommand;
import oscar.commands.DieCommand;
import oscar.commands.DisconnectCommand;
import oscar.commands.GodModeCommand;
import oscar.commands.SayCommand;
import oscar.entity.EntityCleanupListener;
import oscar.entity.OscarEntityFactory;
import oscar.entity.OscarEntityStateFactory;
import oscar.entity.controller.ConfigVariables;
import oscar.entity.controller.OscarLocalEntityControllerFactory;
import oscar.entity.controller.PlayerController;
import oscar.gamestate.ChangeRequestStateCoordinator;
import oscar.gamestate.ClientInGameState;
import oscar.gamestate.InGameState;
import oscar.gamestate.LoadingGameState;
import oscar.gamestate.ServerInGameState;
import oscar.gamestate.WorldLoadingThread;
import oscar.gamestate.view.InGameStateView;
import oscar.gamestate.view.LoadingGameStateView;
import oscar.multiplayer.DefaultSpawner;
import oscar.multiplayer.GameSettings;
import oscar.multiplayer.GameTypes;
import oscar.multiplayer.PlayerManager;
import oscar.multiplayer.ScriptSpawnPlayer;
import oscar.multiplayer.Spawner;
import oscar.network.Channel;
import oscar.network.client.OscarClientManager;
import oscar.network.client.OscarClientNetworkUpdateListener;
import oscar.network.client.OscarsClientPacketHandler;
import oscar.network.server.OscarServerManager;
import oscar.network.server.OscarServerNetworkUpdateListener;
import oscar.network.server.OscarsServerPacketHandler;

public class OscarsMassacre extends Game {

	/**
	 * @return the driver for this game
	 */
	@Override
	public Driver getDriver() {
		// A new Driver and Version are built on every call, so callers get separate instances.
		return new Driver(new Version(1,0,0,0), OscarsMassacre.class);
	}

	/**
	 * Called by the kernel after initializing and registering the low level systems
	 * @param kernel The engine's kernel
	 */
	@Override
	public void init(Kernel kernel) throws MyriadException {
		RenderManagerSystem renderMng = kernel.getRenderManager();
		PhysicsSystem physicsSys = kernel.getPhysicsSystem();
		ScriptEngine scriptEng = kernel.getScriptEngine();
		VirtualFileSystem vfs = kernel.getFileSystem();
		CvarSystem cvarSys = kernel.getCvarSystem();
		Console console = kernel.getConsole();
		
		// Create the factories for objects
		EntityFactory entityFactory = new OscarEntityFactory(scriptEng, physicsSys);

		// Create the state factories
		StateFactory<Entity> entityStateFactory = new OscarEntityStateFactory();

		// Create the entity manager and loader
		EntityManager entityManager = new EntityManager(new ViewportCullStrategy(physicsSys));
		// Publishing under these names lets scripts reach the entity manager, loader and emitter
		// manager as globals. They must be set before any script that uses them runs, such as the
		// world script loaded at the end of init.
		scriptEng.setGlobalVariable("entityManager", entityManager);
		entityManager.addEntityListener(new EntityCleanupListener());
		
		EntityLoader entityLoader = new DefaultEntityLoader(entityManager, entityFactory);
		scriptEng.setGlobalVariable("entityLoader", entityLoader);
		
		// Add the emitter manager into the script environment
		scriptEng.setGlobalVariable("emitterManager", renderMng.getEmitterManager());
		
		// Create the entity controller factory
		EntityControllerFactory entityControllerFactory = new OscarLocalEntityControllerFactory();
		// The loader properties bundle every factory and loader the world loader needs. It is
		// handed to WorldLoadingThread together with worldLoader itself.
		SceneLoader sceneLoader = new StandardSceneLoader(physicsSys, renderMng.getVolatileImageCache());
		LoaderProperties properties = new LoaderProperties(entityFactory, entityLoader, entityStateFactory, entityControllerFactory, sceneLoader);

		WorldLoader worldLoader = new WorldLoader(entityManager, renderMng, physicsSys);
		
		// The coordinator must exist before the in-game state, which takes it as a constructor
		// argument. Its loading state can only be set later, once the loading state has been built
		// from that in-game state.
		ChangeRequestStateCoordinator stateCoordinator = new ChangeRequestStateCoordinator(getGameStateManager());
		
		PlayerManager playerManager = new PlayerManager();
		
		// Stays null only until one of the two branches below assigns a client or server variant.
		InGameState gameState = null;
		
		// When net_server is false, this process runs as a client; otherwise it starts a server on
		// the default port.
		boolean isClient = !cvarSys.getBooleanValue("net_server");
		if (isClient) {
			OscarClientManager clientManager = initilizeClientNetwork(kernel, playerManager);
			gameState = new ClientInGameState(kernel, stateCoordinator, clientManager);
		} else {
			OscarServerManager serverManager = initializeServerNetwork(kernel, playerManager);
			gameState = new ServerInGameState(kernel, stateCoordinator, serverManager);
		}
		
		InGameStateView gameStateView = new InGameStateView(gameState, kernel);	
		
		// Built after gameState because it takes it as an argument. WorldLoadingThread carries the
		// file system, world loader and loader properties used to load a world.
		LoadingGameState loadingGameState = new LoadingGameState(cvarSys, gameState, getGameStateManager(), physicsSys, new WorldLoadingThread(vfs, worldLoader, properties));
		LoadingGameStateView loadingGameStateView = new LoadingGameStateView();
		
		// This closes the cycle between coordinator, in-game state and loading state. Without it,
		// the coordinator has no loading state to hand over to.
		stateCoordinator.setLoadingState(loadingGameState);
		
		// The `outer.new Inner()` form binds each listener to the specific loadingGameState or
		// loadingGameStateView instance. World loading events therefore reach the state and view
		// registered below.
		worldLoader.addLoadingListener(loadingGameState.new LoadingGameStateLoadingListener());
		worldLoader.addLoadingListener(loadingGameStateView.new LoadingListenerView());
		
		// The "map" console command forwards world requests to a ChangeWorldRequest bound to this
		// gameState.
		console.addCommand(new WorldLoader.LoadWorldCommand(console, "map", gameState.new ChangeWorldRequest()));
		// Each state is registered together with its view.
		addState(gameState, gameStateView);
		addState(loadingGameState, loadingGameStateView);
		
		// Runs after the map command and game states are in place, because the exec call below
		// invokes "map".
		initializeCommands(console, kernel);
		// Passes the same path as the default of g_worldScript and of the server's GameSettings,
		// but as a literal rather than the cvar's value.
		console.exec(new String[]{"map", "./base/scripts/world.w"});
	}

	/**
	 * Called by the kernel before shutting down the game
	 */
	@Override
	public void shutdown() throws MyriadException {
		
	}

	// Cvars
	public static CvarSystem.Cvar g_worldScriptCvar = null;
	/**
	 * These fields stay null until cvarRegistry.onRegister assigns them. main hands the registry
	 * to kernel.initialize before attaching the game.
	 */
	public static CvarSystem.Cvar g_hudFontCvar = null;
	public static CvarSystem.Cvar g_hudFontSizeCvar = null;
	public static CvarSystem.Cvar g_loadingThreadsCvar = null;
	public static CvarSystem.Cvar g_gameTypeCvar = null;
	public static CvarSystem.Cvar g_tdmFragLimitCvar = null;
	public static CvarSystem.Cvar g_ffaFragLimitCvar = null;
	public static CvarSystem.Cvar g_maxPlayersCvar = null;
	public static CvarSystem.Cvar g_playerName = null;
	
	/**
	 * The cvar registry for the game. Registers the game cvars and
	 * the default key bindings into the engine.
	 */
	public static CvarRegistryListener cvarRegistry = new CvarRegistryListener() {
		@Override
		public void onRegister(CvarSystem cvarSys) {
			// Cvars with a text default use the three-argument overload. The numeric ones below
			// pass an empty string plus a float default.
			g_worldScriptCvar = cvarSys.registerCvar("g_worldScript", "./base/scripts/world.w", 1);
			g_hudFontCvar = cvarSys.registerCvar("g_hudfont", "./base/gfx/fonts/smarc.ttf", 1);
			g_hudFontSizeCvar = cvarSys.registerCvar("g_hudfontSize", "", 36f, 1);
			g_loadingThreadsCvar = cvarSys.registerCvar("e_loadingThreads", "", 1f, 1);
			// The game type is stored as the numeric value of GameTypes.TDM.
			g_gameTypeCvar = cvarSys.registerCvar("g_gameType", "", GameTypes.TDM.getValue(), 1);
			g_tdmFragLimitCvar = cvarSys.registerCvar("g_tdmFragLimit", "", 50f, 1);
			g_ffaFragLimitCvar = cvarSys.registerCvar("g_ffaFragLimit", "", 50f, 1);
			g_maxPlayersCvar = cvarSys.registerCvar("g_maxPlayers", "", 8f, 1);
			g_playerName = cvarSys.registerCvar("g_playerName", "Unknown Soldier", 1);
			
			// Default key bindings (engine key codes)
			KeyConverter converter = new KeyConverter();
			// Each binding stores the converter's text for the key code alongside the code itself
			// as the numeric value.
			cvarSys.registerCvar(ConfigVariables.UP.getStringValue(), converter.keyToString(273), 273f, 9);
			cvarSys.registerCvar(ConfigVariables.DOWN.getStringValue(), converter.keyToString(274), 274f, 9);
			cvarSys.registerCvar(ConfigVariables.LEFT.getStringValue(), converter.keyToString(276), 276f, 9);
			cvarSys.registerCvar(ConfigVariables.RIGHT.getStringValue(), converter.keyToString(275), 275f, 9);
			cvarSys.registerCvar(ConfigVariables.JUMP.getStringValue(), converter.keyToString(32), 32f, 9);
			cvarSys.registerCvar(ConfigVariables.ATTACK.getStringValue(), converter.keyToString(305), 305f, 9);
			cvarSys.registerCvar(ConfigVariables.NEXT_WEAPON.getStringValue(), converter.keyToString(101), 101f, 9);
			cvarSys.registerCvar(ConfigVariables.PREV_WEAPON.getStringValue(), converter.keyToString(113), 113f, 9);
			cvarSys.registerCvar(ConfigVariables.RELOAD.getStringValue(), converter.keyToString(114), 114f, 9);
	  }
	};
	
	/**
	 * Called from init for both client and server, so "kill" and "godmode" exist in either mode.
	 * Both commands act through the script engine.
	 */
	private void initializeCommands(Console console, Kernel kernel) {
		console.addCommand(new DieCommand(console, kernel.getScriptEngine(), "kill"));
		console.addCommand(new GodModeCommand(console, kernel.getScriptEngine(), "godmode"));
	}
	
	/**
	 * Only the client path calls this, so a server never loads "ui_font". Failures propagate as
	 * Exception and are wrapped by the caller.
	 */
	private void loadGameFonts(Kernel kernel) throws Exception {
		RenderManagerSystem renderSys = kernel.getRenderManager();
		VirtualFileSystem vfs = kernel.getFileSystem();
		FontManager fontMng = renderSys.getRenderer().getFontManager();

		fontMng.load(vfs, FontManager.FontType.BITMAP, "ui_font", "./base/gfx/fonts/badabb.ttf", 1, 48);
	}
	
	/**
	 * Order matters here. The client and its channel come first, then the client manager built on
	 * them. The packet handler is initialized before it is installed on the network. The connect,
	 * disconnect and say commands come last because they need the manager and its local player.
	 * Any exception is rethrown wrapped in MyriadException.
	 */
	private OscarClientManager initilizeClientNetwork(Kernel kernel, PlayerManager playerManager) throws MyriadException {
		try {
			Network network = kernel.getNetwork();
			Console console = kernel.getConsole();
			
			loadGameFonts(kernel);
	
			Client client = network.createClient(DeliveryType.ASYNC_UNRELIABLE);
			// 1400 is passed as a literal; it equals OscarsConstants.NET_MAX_PACKET_SIZE.
			NetworkUpdateListener updateListener = new OscarClientNetworkUpdateListener(client, 1400);
			network.setNetworkUpdateListener(updateListener);
			Channel channel = new Channel(client);
	
			PlayerController playerController = new PlayerController(kernel.getCvarSystem());
			
			// The spawner here is built inline for ScriptSpawnPlayer only. The server path instead
			// shares one spawner instance between the manager and ScriptSpawnPlayer.
			OscarClientManager clientManager = new OscarClientManager(kernel, channel, new ScriptSpawnPlayer(console, kernel.getScriptEngine(), new DefaultSpawner(kernel.getPhysicsSystem())), playerManager, playerController);
	
			PacketHandler packetHandler = new OscarsClientPacketHandler(kernel, playerManager, channel, clientManager);
			packetHandler.initialize(kernel);
	
			network.setPacketHandler(packetHandler);
			
			// connect targets NET_DEFAULT_SERVER_PORT, so a server must be listening on 12207.
			console.addCommand(new ConnectCommand(console, "connect", client, clientManager.getLocalPlayer(), OscarsConstants.NET_DEFAULT_SERVER_PORT));
			console.addCommand(new DisconnectCommand(console, "disconnect", clientManager.getLocalPlayer()));
			console.addCommand(new SayCommand(console, "say", clientManager));
			
			return clientManager;
		} catch (Exception e) {
			throw new MyriadException(e);
		}
	}
	
	/**
	 * Builds the server, its manager and packet handler, then starts listening. The packet handler
	 * and update listener are installed before server.start, so both are in place when the server
	 * starts listening. Exceptions are wrapped in MyriadException.
	 */
	private OscarServerManager initializeServerNetwork(Kernel kernel, PlayerManager playerManager) throws MyriadException {
		try {
			Network network = kernel.getNetwork();	
			Console console = kernel.getConsole();
			
			Server server = network.createServer(DeliveryType.ASYNC_UNRELIABLE);
	
			// Settings are fixed here rather than read from the g_gameType and g_maxPlayers cvars:
			// FFA, a byte 8 and a byte 0.
			GameSettings gameSettings = new GameSettings("./base/scripts/world.w", GameTypes.FFA, (byte)8, (byte)0);
			Spawner spawner = new DefaultSpawner(kernel.getPhysicsSystem());
			// The same spawner instance is shared between the server manager and
			// ScriptSpawnPlayer.
			OscarServerManager serverManager = new OscarServerManager(server, kernel, playerManager, gameSettings, spawner, new ScriptSpawnPlayer(console, kernel.getScriptEngine(), spawner));
			
			PacketHandler packetHandler = new OscarsServerPacketHandler(kernel.getTimer(), playerManager, serverManager);
			packetHandler.initialize(kernel);
			network.setPacketHandler(packetHandler);
	
			NetworkUpdateListener updateListener = new OscarServerNetworkUpdateListener(server, console);
			network.setNetworkUpdateListener(updateListener);
			
			int localPort = OscarsConstants.NET_DEFAULT_SERVER_PORT;
			kernel.printL("Staring server listening on port: " + localPort);
			server.start(localPort);
			
			return serverManager;
		} catch (Exception e) {
			throw new MyriadException(e);
		}
	}
	
	/**
	 * Start the kernel
	 * @param args optional path of the config file
	 */
	public static void main(String[] args) throws MyriadException {
	  Kernel kernel = new ClientKernel();
	  
	  try {
	  	// The default is a backslash-separated relative path. The first command-line argument, if
	  	// any, replaces it.
	  	String config = ".\\config.cfg";
	  	
	  	if (args.length > 0)
	  		config = args[0];
	  		
  		// The cvar registry goes in at initialize, before attachGame. Game cvars and key bindings
  		// are therefore registered before init reads cvars such as net_server.
  		kernel.initialize(config, cvarRegistry);
  		kernel.attachGame(new OscarsMassacre());
	  	kernel.run();
	  } catch (Exception e) {
	  	// Failures from initialize, attach or run are printed and logged rather than rethrown.
	  	// main then proceeds to shutdown.
	  	e.printStackTrace();
	  	kernel.printL(e.getClass().getSimpleName() + " - " + e.getMessage());
	  } finally {
	  	// Runs whether run returns or throws, so kernel.shutdown is always attempted once the
	  	// kernel exists.
	  	kernel.shutdown();
	  }
	}
}
