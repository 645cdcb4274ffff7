/*
 * Callable that loads the named world file through the WorldLoader and virtual file system and
 * reports whether a world came back. The file name must be set with setWorldFileName before call
 * runs; LoadingGameState does this through setWorldFileToLoad.
 */
package oscar.gamestate;

import java.util.concurrent.Callable;

import org.solnotec.core.loader.LoaderProperties;
import org.solnotec.core.loader.World;
import org.solnotec.core.loader.WorldLoader;
import org.solnotec.vfs.VirtualFileSystem;

public class WorldLoadingThread implements Callable<Boolean> {

	private VirtualFileSystem vfs;
	private String worldFileName;
	private WorldLoader worldLoader;
	private LoaderProperties loaderProperties;

	public WorldLoadingThread(VirtualFileSystem vfs, WorldLoader worldLoader, LoaderProperties loaderProperties) {
		this.vfs = vfs;
		this.worldLoader = worldLoader;
		this.loaderProperties = loaderProperties;
	}

	@Override
	public Boolean call() throws Exception {
		World world = null;

		// Load exceptions are printed and turn into a false result rather than propagating.
		try {
			world = worldLoader.load(vfs, getWorldFileName(), loaderProperties);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only success is returned; the World object itself is not kept here.
		if (world != null) {
			return true;
		}

		return false;
	}

	public String getWorldFileName() {
		return worldFileName;
	}

	public void setWorldFileName(String worldFileName) {
		this.worldFileName = worldFileName;
	}
}
