/*
 * Loads a world from a scene script and rebuilds the engine's runtime state around it. onLoad
 * parses the script and takes the first entry's dictionary. parseWorld first tears down the
 * previous world's scene, entities, physics, renderables and images, then loads physics templates,
 * then cameras (which are built from those templates), wires entity update listeners, and hands
 * the start scene to MapLoader. Every loading listener registered on this loader is forwarded to
 * each sub-loader and to the image loader, so progress from all of them reaches the same
 * listeners. The scene manager and entity controller manager are created once in the constructor
 * and reused by every load.
 */
package org.solnotec.core.loader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.EntityControllerManager;
import org.solnotec.game.entity.EntityManager;
import org.solnotec.physics.EntityPhysicsUpdateListener;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsTemplateCache;
import org.solnotec.render.Camera;
import org.solnotec.render.CameraManager;
import org.solnotec.render.DynamicRenderableManager;
import org.solnotec.render.EntityUpdateCullRenderStrategy;
import org.solnotec.render.RenderManagerSystem;
import org.solnotec.render.image.ImageCache;
import org.solnotec.render.image.ImageLoader;
import org.solnotec.render.scene.SceneManager;
import org.solnotec.shared.StringUtil;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.resource.LoadingEvent;
import org.solnotec.shared.resource.ResourceLoader;
import org.solnotec.shared.script.ScriptFile;
import org.solnotec.shared.script.ScriptParser;
import org.solnotec.vfs.VirtualFileSystem;

public class WorldLoader extends ResourceLoader<World, LoaderProperties> {

    /**
     * Kept between loads so clean() can free the previous templates; null until the first load.
     * loadPhysics sets it before loadCameras reads it.
     */
    private PhysicsTemplateCache physicsCache;

    private RenderManagerSystem renderManager;
    private SceneManager sceneManager;
    private DynamicRenderableManager dynamicRenderableManager;
    private EntityControllerManager entityControllerManager;
    private EntityManager entityManager;
    private CameraManager cameraManager;
    private PhysicsSystem physicsSystem;

    public WorldLoader(EntityManager entityManager, RenderManagerSystem renderManager, PhysicsSystem physicsSystem)
    {
        super(false);
        this.renderManager = renderManager;
        this.physicsSystem = physicsSystem;
        this.dynamicRenderableManager = renderManager.getDynamicRenderableManager();
        this.cameraManager = this.renderManager.getCameraManager();
        // Created once and reused across loads; clean() removes all entity listeners, so
        // parseWorld registers it with the entity manager again each time.
        this.entityControllerManager = new EntityControllerManager(this.dynamicRenderableManager);
        this.sceneManager = new SceneManager();
        this.entityManager = entityManager;
    }

    /**
     * Console command that does not load anything itself; it turns its arguments into a
     * ChangeWorldEvent for the listener to act on.
     */
    public static class LoadWorldCommand extends Command {
        private ChangeWorldListener changeWorldListener;

        public LoadWorldCommand(Console console, String commandName, ChangeWorldListener changeWorldListener) {
            super(console, commandName);
            this.changeWorldListener = changeWorldListener;
        }

        @Override
        public void execute(String[] args) throws MyriadException {

            if ( args.length == 0 )
            {
                this.getConsole().println( "<usage> " + getCommandName() + " [ .scene file name ] " );
            }
            else
            {
                // All arguments go through StringUtil.merge into one name, so the listener always
                // receives a single world file name however many tokens were typed.
                String worldFileName = StringUtil.merge( args );
                changeWorldListener.onChangeWorldRequest( new ChangeWorldEvent( this, worldFileName ) );
            }
        }
    }

    /**
     * Attempts to load the world into memory from a .scene file
     * @throws FileNotFoundException If the world cannot be found.
     * @throws IOException If an error occurs while reading the world's resources.
     * @throws MyriadException If world script is incorrectly formatted.
     */
    @Override
    public World load(VirtualFileSystem vfs, String path, LoaderProperties parameters) throws MyriadException,
            FileNotFoundException, IOException {

        // The finish event below is fired only after this call returns normally; if it throws,
        // listeners get no finish event.
        World world = super.load(vfs, path, parameters);

        // notify listeners world is loaded
        this.fireFinishLoadingEvent(new LoadingEvent(this, world));

        return world;
    }

    /**
     * Attempts to load the world into memory from a .scene file
     *
     * @return              World to be loaded
     * @throws MyriadException  If world script is incorrectly formatted.
     * @throws IOException  If an error occurs while reading the world's resources.
     * @throws FileNotFoundException    If the world cannot be found.
     */
    @Override
    protected World onLoad(VirtualFileSystem vfs, String path, LoaderProperties parameters) throws MyriadException,
            FileNotFoundException, IOException {

        ScriptParser script = new ScriptParser();

        // get scene data
        ScriptFile scriptFile = script.parseScript(vfs, path);
        Map<String, EntDict> worldData = scriptFile.getData();
        // This check is what lets parseWorld call iterator().next() without hitting an empty map.
        if ( worldData.isEmpty() )
        {
            throw new MyriadException( "No world data to parse!" );
        }

        // parse data
        return parseWorld(vfs, worldData, parameters);
    }

    private World parseWorld(VirtualFileSystem vfs, Map<String, EntDict> worldData, LoaderProperties parameters) throws MyriadException, FileNotFoundException, IOException {
        // Only the first dictionary in the map's iteration order is used; any further entries in
        // the script are ignored.
        return parseWorld( vfs, worldData.values().iterator().next(), parameters );
    }

    /**
     * Order matters: clean() must run first so the new world's physics, cameras and listeners are
     * not freed along with the old ones, and physics must load before cameras because
     * CameraResourceLoader is given the physics cache.
     */
    private World parseWorld(VirtualFileSystem vfs, EntDict worldData, LoaderProperties parameters) throws MyriadException, FileNotFoundException, IOException {

        // clean up so we can load all new stuff
        clean();

        // get the data we need to actually parse the level
        String startScene = worldData.getStr( "startScene" );
        String baseCameras = worldData.getStr( "baseCameras" );
        String basePhysics = worldData.getStr( "basePhysics" );

        // load physics
        loadPhysics( vfs, basePhysics );

        // load cameras
        loadCameras( vfs, baseCameras );

        // setup entities list
        this.entityManager.addEntityListener( entityControllerManager );

        // add entity update listeners
        EntityUpdateCullRenderStrategy cullStrategy = new EntityUpdateCullRenderStrategy();
        // The same two instances are registered with the entity manager and handed to the physics
        // system and the renderable manager, so both sides work through one shared object each.
        EntityPhysicsUpdateListener physicsUpdater = new EntityPhysicsUpdateListener();
        this.entityManager.addEntityUpdateListener( cullStrategy );
        this.entityManager.addEntityUpdateListener( physicsUpdater );
        this.physicsSystem.setPhysicsUpdateListener( physicsUpdater );
        this.dynamicRenderableManager.setCullRenderStrategy( cullStrategy );

        // load base assets
        ImageCache imageCache = this.renderManager.getVolatileImageCache();
        // MapLoader receives every manager this loader holds, and it loads the start scene into
        // them.
        MapLoader mapLoader = new MapLoader(entityManager, entityControllerManager, physicsSystem,
                renderManager, dynamicRenderableManager, sceneManager, imageCache, parameters);

        // add callbacks
        mapLoader.addAllLoadingListeners( getLoadingListeners() );
        ImageLoader imageLoader = imageCache.getImageLoader();
        // The image loader belongs to the long-lived volatile image cache, so clearing it first
        // stops the same listeners from being added again on every world load.
        imageLoader.removeAllLoadingListeners();
        imageLoader.addAllLoadingListeners( getLoadingListeners() );

        // load the starting level
        World world = mapLoader.load(vfs, startScene);

        return world;
    }

    private void loadPhysics(VirtualFileSystem vfs, String basePhysics) throws FileNotFoundException, MyriadException, IOException {
        PhysicsResourceLoader physicsLoader = new PhysicsResourceLoader( this.physicsSystem );
        physicsLoader.addAllLoadingListeners(getLoadingListeners());
        this.physicsCache = physicsLoader.load(vfs, basePhysics);
        // The physics system gets the new cache here; clean() on the next load frees it through
        // the field.
        this.physicsSystem.setPhysicsCache( this.physicsCache );
    }

    private void loadCameras(VirtualFileSystem vfs, String baseCameras) throws FileNotFoundException, MyriadException, IOException {
        CameraResourceLoader cameraLoader = new CameraResourceLoader(this.physicsCache);
        cameraLoader.addAllLoadingListeners(getLoadingListeners());
        List<Camera> cameras = cameraLoader.load(vfs, baseCameras);
        // At least one camera is required. The check runs before removeAllCameras, so on failure
        // the previous world's cameras are still in the camera manager.
        if ( cameras.isEmpty() )
        {
            throw new MyriadException( "No cameras defined.  You must define at least 1 camera in the .cams file." );
        }
        cameraManager.removeAllCameras();
        cameraManager.addCameras( cameras );
    }

    /**
     * Entities are force-deleted before their listeners are removed, and the physics cache is
     * freed before the physics system destroys its contents. The null check covers the first load,
     * when no cache exists yet.
     */
    private void clean() {
        sceneManager.unloadScene();
        dynamicRenderableManager.removeAllRenderables();
        dynamicRenderableManager.removeAllRenderableListeners();
        entityManager.forceDeleteEntities();
        entityManager.removeAllEntityListeners();
        entityManager.removeAllEntityUpdateListeners();
        entityControllerManager.removeAllEntityControllers();
        if ( this.physicsCache != null )
        {
            this.physicsCache.freeAll();
        }
        this.physicsSystem.destroyAll();

        // free cached images and perform a full cleanup
        ImageCache cache = renderManager.getVolatileImageCache();
        cache.clear();

        // attempt to reclaim any available memory
        System.gc();
    }
}
