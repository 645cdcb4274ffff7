/*
 * Writes a small map under target (a header, a tile definition, two layer files and a 32 by 32
 * tile image) and loads it once with StandardSceneLoader, using a PhysicsSystemImpl with an empty
 * physics template cache. The scene and a Camera2d are statics shared by the tests. A proxy
 * Renderer records the rounded screen position of each drawImage call, and the tests compare these
 * positions with the tiles that fall inside the viewport they set.
 */
package org.solnotec.render.scene.standard;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.Rectangle;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.TimeUnit;
import org.solnotec.java2d.render.Java2dImageLoader;
import org.solnotec.physics.PhysicsObject.PhysicsInfo;
import org.solnotec.physics.PhysicsTemplateCache;
import org.solnotec.physics.impl.PhysicsSystemImpl;
import org.solnotec.render.Renderer;
import org.solnotec.render.image.ImageCache;
import org.solnotec.render.impl.Camera2d;
import org.solnotec.render.scene.Scene;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.vfs.compression.CompressedFileSystem;

/**
 * A 5 by 4 map of 32-pixel tiles loaded by StandardSceneLoader: a full background layer and a
 * sparse foreground layer with short rows. A renderer records where tiles are drawn.
 */
public class StandardSceneTest {

	private static Scene scene;
	private static Camera2d camera;

	@BeforeClass
	public static void loadMap() throws Exception {
		String dir = "target/test-scene/";
		new File(dir).mkdirs();
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", new File(dir + "tile.png"));
		// 4 rows by 5 columns of 32-pixel tiles; layer 2 is marked as foreground.
		Files.writeString(new File(dir + "test.hdr").toPath(), "define : header { row = 4; col = 5; tileWidth = 32; tileHeight = 32;\n"
				+ "define : layers { define : back { layer = 1; } define : front { layer = 2; isForeground = 1; } } }\n");
		Files.writeString(new File(dir + "test.dfn").toPath(), "define : ground { image = \"./" + dir + "tile.png\";"
				+ " maxRow = 1; maxCol = 1; rowNumber = 1; colNumber = 1; alpha = 1; msPerFrame = 0; }\n");
		// Four rows of five ground cells, colon-separated and each ending with a semicolon.
		Files.writeString(new File(dir + "test.lyr1").toPath(), "ground:ground:ground:ground:ground;\n".repeat(4));
		// Only two rows of three cells, fewer than the map's five columns; ground sits at column 0
		// row 0 and column 2 row 1.
		Files.writeString(new File(dir + "test.lyr2").toPath(), "ground:NULL:NULL;\nNULL:NULL:ground;\n");

		CompressedFileSystem vfs = new CompressedFileSystem();
		vfs.init();
		PhysicsSystemImpl physics = new PhysicsSystemImpl();
		physics.init(new ClientKernel());
		// The template cache starts from an empty map.
		physics.setPhysicsCache(new PhysicsTemplateCache(physics, new HashMap<String, PhysicsInfo>()));
		scene = new StandardSceneLoader(physics, new ImageCache(vfs, new Java2dImageLoader(0))).load(vfs, "./" + dir + "test.map");

		camera = new Camera2d(new EntDict(), physics.create(new PhysicsInfo()));
	}

	/** Screen positions of the images drawn, as "x,y". */
	private static List<String> draws(boolean foreground) {
		final List<String> drawn = new ArrayList<String>();
		Renderer renderer = (Renderer) Proxy.newProxyInstance(Renderer.class.getClassLoader(), new Class<?>[] { Renderer.class },
				(proxy, method, args) -> {
					if (method.getName().equals("drawImage"))
						drawn.add(Math.round(((Number) args[1]).floatValue()) + "," + Math.round(((Number) args[2]).floatValue()));
					return null;
				});
		if (foreground)
			scene.renderForeground(renderer, camera, new TimeUnit());
		else
			scene.render(renderer, camera, new TimeUnit());
		return drawn;
	}

	@Test
	public void mapSizeInPixels() {
		// 5 columns * 32 = 160 and 4 rows * 32 = 128.
		assertEquals(160, scene.getMapWidth());
		assertEquals(128, scene.getMapHeight());
	}

	@Test
	public void drawsOnlyTilesInsideTheViewAtScreenPositions() {
		// world view x 40..140, y 20..80: columns 1 to 4, rows 0 to 2; screen = world - camera +
		// viewport origin
		camera.setViewPort(new Rectangle(10, 5, 100, 60));
		// With the viewport at (10, 5) and size 100 by 60, the camera at (40, 20) sees world x 40
		// to 140 and y 20 to 80.
		camera.setPosition(new Vector2f(40, 20));

		List<String> expected = new ArrayList<String>();
		for (int row = 0; row <= 2; row++)
			for (int col = 1; col <= 4; col++)
				expected.add((col * 32 - 30) + "," + (row * 32 - 15));
		assertEquals(expected, draws(false));
		// foreground: (0,0) is left of the view, (2,1) inside, no tile beyond the short rows
		assertEquals(List.of("34,17"), draws(true));
	}
}
