/*
 * Draws the engine's 2D primitives, images and text setup onto a Swing window through Java2D,
 * using a page-flipping buffer strategy. init builds the window, display mode and buffer strategy
 * from console variables and must run before any drawing. Each frame then runs preRender, which
 * takes a fresh Graphics2D from the buffer strategy and clears it, then the draw calls against
 * that Graphics2D, then postRender, which disposes it and shows the buffer. Clip and zoom are
 * pushed in preRender and popped in postRender, so those two calls must stay paired. A window
 * close sets a volatile flag that update turns into a shutdown event on the loop's thread.
 */
package org.solnotec.java2d.render;

import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.DisplayMode;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.Robot;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Vector3f;
import org.solnotec.core.Console;
import org.solnotec.core.CvarSystem;
import org.solnotec.core.Driver;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.render.Renderer;
import org.solnotec.render.font.FontManager;
import org.solnotec.render.image.Image;
import org.solnotec.render.image.ImageLoader;
import org.solnotec.render.impl.AbstractRenderer;
import org.solnotec.shared.Pair;
import org.solnotec.shared.StringUtil;
import org.solnotec.shared.Version;
import org.solnotec.shared.math.Vector2f;

public class Java2dRenderer extends AbstractRenderer implements Renderer, WindowListener {

	private GraphicsDevice graphicsDevice;
	/**
	 * Valid only between preRender and postRender; each frame replaces it with a new Graphics2D
	 * from the buffer strategy, so the draw and transform methods need a frame in progress.
	 */
	private Graphics2D graphics2d;
	private BufferStrategy bufferStrategy;
	private Console console;
	private JFrame window;
	private Image icon;
	/** Set by the window's close button; the loop's thread reports it in update, as LWJGL's does. */
	private volatile boolean closeRequested;

	/**
	 * Kept here so the draw colour survives the per-frame Graphics2D swap; preRender reapplies it
	 * after clearing.
	 */
	private Color currentColor = Color.WHITE;
	private Color clearColor = new Color(1, 1 ,1, 1);
	/**
	 * Sized to the full window in init once the display mode is known, and pushed as the clip at
	 * the start of every frame.
	 */
	private Rectangle defaultClipRect;

	public Java2dRenderer() {
		// The field initialiser for clearColor has already run, so this call replaces it with
		// black through the overridden setClearColor.
		setClearColor(Renderer.BLACK);
		defaultClipRect = new Rectangle();
	}

	public Component getUnderlyingImplementation() {
		return this.window;
	}

	@Override
	protected FontManager createFontManager() {
		return new FontManager(getImageLoader()); 
	}

	@Override
	protected ImageLoader createImageLoader(int maxCacheSize) {
		return new Java2dImageLoader(maxCacheSize);
	}

	@Override
	protected void setColorImpl(float r, float g, float b, float a) {
		// The float Color constructor takes components from 0 to 1 and throws
		// IllegalArgumentException outside that range.
		this.currentColor = new Color(r, g, b, a);
		this.graphics2d.setColor(currentColor);
	}

	@Override
	public void drawCircle(float radius, int cx, int cy) {
		// (cx, cy) is the centre. The radius is truncated before doubling, so radius 2.7 gives a
		// 4-pixel diameter.
		this.graphics2d.drawOval(cx - (int)radius, cy - (int)radius, (int)radius * 2, (int)radius * 2);
	}

	@Override
	public void drawImage(Image image, int x, int y) {
		drawImage0(image, x, y, image.getImageWidth(), image.getImageHeight());
	}

	@Override
	public void drawImage(Image image, int x, int y, int w, int h) {
		drawImage0(image, x, y, w, h);
	}

	@Override
	public void drawImage(Image image, float x, float y) {
		// Coordinates are truncated toward zero, so 3.9 becomes 3 and -0.5 becomes 0.
		drawImage0(image, (int)x, (int)y, image.getImageWidth(), image.getImageHeight());
	}

	@Override
	public void drawImage(Image image, float x, float y, int w, int h) {
		drawImage0(image, (int)x, (int)y, w, h);
	}

	@Override
	public void drawImage(Image image, List<Vector2f> vertices) {
		throw new UnsupportedOperationException("Method not implemented yet!");
	}

	@Override
	public void drawImage(Image image, int offsetX, int offsetY, int imageX, int imageY, float scaleX, float scaleY) {
		throw new UnsupportedOperationException("Method not implemented yet!");
	}

	/**
	 * The Rectangle is reused as two destination corners, (x, y) and (x + width, y + height) read
	 * as x2 and y2, not as a size. Mirroring swaps the x corners to (w, 0) and flipping swaps the
	 * y corners to (h, 0), so Graphics2D maps the source backwards along that axis. For w = 32
	 * with mirroring, the result is x1 = 32 and x2 = 0.
	 */
	private Rectangle applyFilters(Image texture, int x, int y, int w, int h) {
		Rectangle bounds = new Rectangle(0, 0, w, h);

		//Mirror only works along x axis
		if(texture.isMirrored()) {
			bounds.setX(w);
			bounds.setWidth(0);
		}

		//Flip only works along the y axis
		if(texture.isFlipped()) {
			bounds.setY(h);
			bounds.setHeight(0);
		}

		return bounds;
	}

	private void drawImage0(Image image, int x, int y, int w, int h) {
		// Only images made by Java2dImageLoader work here; any other Image type fails the cast.
		BufferedImage bImage = ((Java2dImage)image).getImage();
		Rectangle bounds = applyFilters(image, x, y, w, h);

		// Translating first lets the corners from applyFilters stay relative to (0, 0).
		// Translating back afterwards leaves the transform as it was for later draws.
		graphics2d.translate(x, y);
		graphics2d.drawImage(bImage, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(),
				0, 0, bImage.getWidth(), bImage.getHeight(), null);
		graphics2d.translate(-x, -y);
	}

	@Override
	public void drawLine(Vector2f src, Vector2f dest) {
		this.graphics2d.drawLine((int)src.x, (int)src.y, (int)dest.x, (int)dest.y);
	}

	@Override
	public void drawRectangle(Rectangle rect) {
		this.graphics2d.drawRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void drawVertices(List<Vector2f> vertices) {
		int numVerts = vertices.size();
		int[] xPoints = new int[numVerts];
		int[] yPoints = new int[numVerts];

		// Each vertex is truncated to whole pixels. An empty list gives a zero-point Polygon,
		// which draws nothing.
		for (int i = 0; i < numVerts; i++) {
			Vector2f v = vertices.get(i);
			xPoints[i] = (int)v.x;
			yPoints[i] = (int)v.y;
		}

		this.graphics2d.drawPolygon(new Polygon(xPoints, yPoints, numVerts));
	}

	@Override
	public void fillCircle(float radius, int cx, int cy) {
		// Uses the same truncated-radius bounding box as drawCircle, but filled.
		this.graphics2d.fillOval(cx - (int)radius, cy - (int)radius, (int)radius * 2, (int)radius * 2);
	}

	@Override
	public void fillRectangle(Rectangle rect) {
		this.graphics2d.fillRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void fillVertices(List<Vector2f> vertices) {
		int numVerts = vertices.size();
		int[] xPoints = new int[numVerts];
		int[] yPoints = new int[numVerts];

		for (int i = 0; i < numVerts; i++) {
			Vector2f v = vertices.get(i);
			xPoints[i] = (int)v.x;
			yPoints[i] = (int)v.y;
		}

		this.graphics2d.fillPolygon(new Polygon(xPoints, yPoints, numVerts));
	}

	@Override
	public String getTitle() {
		// The kernel still reads the title in the frame in which a window close shut it down.
		return this.window != null ? this.window.getTitle() : "";
	}

	@Override
	public void setClearColor(Vector3f clearColor) {
		super.setClearColor(clearColor);
		// The float Color constructor needs each component between 0 and 1.
		this.clearColor = new Color(clearColor.x, clearColor.y, clearColor.z);
	}

	@Override
	public void postRender() {
		// Pops in the reverse order of the pushes in preRender.
		popClipRect();
		popZoom();
		
		if (this.graphics2d != null) {
			// Disposing before show releases this frame's Graphics2D; the next preRender asks the
			// buffer strategy for a new one.
			this.graphics2d.dispose();
		}

		this.bufferStrategy.show();
	}

	@Override
	public void preRender() {
		//Get graphics2d and clear dirty rect
		this.graphics2d = (Graphics2D)this.bufferStrategy.getDrawGraphics();
		this.graphics2d.setColor(clearColor);
		// clearRect paints with the Graphics2D background colour, not the current colour. The
		// fillRect after it is what guarantees clearColor covers the whole window.
		this.graphics2d.clearRect(0, 0, this.getWindowWidth(), this.getWindowHeight());
		this.graphics2d.fillRect(0, 0, this.getWindowWidth(), this.getWindowHeight());

		// Puts back the draw colour that clearing overwrote.
		this.graphics2d.setColor(currentColor);

		//Apply default clip rect
		pushClipRect(defaultClipRect);

		//Set render scale back to default
		pushZoom(1f);
	}

	@Override
	public void screenCapture(String buffer) throws MyriadException {
		try {
			String fileFormat = "jpg";
			File pFile = new File(buffer);

			// A supplied path is used unless that file already exists. Otherwise, or without a
			// path, the next free screenshot file is chosen.
			if (pFile.exists() || StringUtil.empty(buffer)) {
				pFile = this.getNextAvailableScreenShotFile(fileFormat);
				if (pFile == null) {
					throw new MyriadException("Unable to take screenshot! Try " +
							"emptying your screenshot folder.");
				}
			}

			Robot robot = new Robot();
			// Robot copies that region of the screen itself, so whatever is visible over the
			// window's bounds, decorations included, ends up in the file.
			BufferedImage image = robot.createScreenCapture(this.window.getBounds());
			ImageIO.write(image, fileFormat, pFile);
		}
		catch (Exception e) {
			// Any failure, including the empty screenshot folder case above, reaches the caller
			// wrapped in a MyriadException.
			throw new MyriadException(e);
		}
	}

	@Override
	public void screenCapture() throws MyriadException {
		screenCapture("");
	}

	@Override
	public void setTitle(String title) {
		if (this.window != null) {
			this.window.setTitle(title);
		}
	}

	@Override
	public void init(Kernel game) throws MyriadException {
		try {
			//Add commands to console
			this.console = game.getConsole();
			this.console.addCommand(new Renderer.ScreenShotCommand(console, "screenshot", this));
			this.console.addCommand(new Renderer.ImageDumpCommand(console, "imageDump", this));

			//Get/set rendering attributes
			game.printL("=====================================================");
			game.printL("Creating renderer...");
			game.printL("Using " +this.getDriver() +" driver.");
			CvarSystem varSys = game.getCvarSystem();
			int width = varSys.getIntValue("v_width");
			int height = varSys.getIntValue("v_height");
			int bpp = varSys.getIntValue("v_bpp");
			int frequency = varSys.getIntValue("v_frequency");
			boolean fullscreen = varSys.getBooleanValue("v_fullscreen");

			//Get handle to graphics environment and graphics device
			GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
			// The default screen device drives the display mode, full-screen state and window
			// configuration below.
			graphicsDevice = environment.getDefaultScreenDevice();

			DisplayMode mode = isValidDisplayMode(graphicsDevice.getDisplayModes(),
					new Vector2f(width, height), bpp, frequency);
			// Without an exact match, the device's first listed mode is used.
			if (mode == null) {
				game.printL(String.format("Unable to find display mode( W: %s H: %s BPP: %s FREQ: %s ) ...using default mode!",
						width, height, bpp, frequency));
				DisplayMode[] modes = graphicsDevice.getDisplayModes();
				if (modes.length > 0) {
					mode = modes[0];
				}
			}

			//Create window
			String title = varSys.getStringValue("v_windowTitle");
			GraphicsConfiguration configuration = graphicsDevice.getDefaultConfiguration();
			this.window = new JFrame(title, configuration);
			this.window.addWindowListener(this); //listen for manual close
			// Must come before setVisible, because Swing rejects setUndecorated once the frame is
			// displayable.
			setFullscreen(fullscreen);

			if (graphicsDevice.isDisplayChangeSupported()) {
				graphicsDevice.setDisplayMode(mode);
			}

			if (!fullscreen) {
				// In windowed mode the frame is placed at the screen origin and sized to the
				// chosen mode.
				this.window.setBounds(0, 0, mode.getWidth(), mode.getHeight());
			}

			window.requestFocus();
			window.setVisible(true);

			//Create double-buffering page flip
			this.window.setIgnoreRepaint(true); //We manage the draw loop so we ignore op sys repaint
			window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			this.window.setFocusTraversalKeysEnabled(false);
			// createBufferStrategy needs a displayable frame, which is why this follows
			// setVisible. Two buffers give page flipping; one buffer means drawing goes straight
			// to the visible surface.
			BufferCapabilities caps = configuration.getBufferCapabilities();
			if (caps.isMultiBufferAvailable()) {
				this.window.createBufferStrategy(2);
			}
			else {
				game.printL("No double buffering available!");
				this.window.createBufferStrategy(1);
			}

			//Create buffer strategy
			this.bufferStrategy = this.window.getBufferStrategy();

			//Print display info
			game.printL("Success!");
			game.printL("Driver Info: ");
			game.printL("\tAdapter: " + graphicsDevice.getIDstring() + " " + graphicsDevice);
			game.printL("\tVersion: " +"UNSPECIFIED ");
			game.printL("Available VRAM: " +graphicsDevice.getAvailableAcceleratedMemory() +" Bytes");
			game.printL("\tDisplay Mode: W: " + mode.getWidth() + " H: " 
					+ mode.getHeight() + " BPP: " + mode.getBitDepth() 
					+ " FREQ: " + mode.getRefreshRate());
			game.printL("=====================================================");

			// The renderer's logical size comes from the display mode, not straight from the
			// v_width and v_height variables.
			setWidth(mode.getWidth());
			setHeight(mode.getHeight());			
			defaultClipRect.setBounds(0, 0, getWindowWidth(), getWindowHeight());

			game.printL("Loading system font...");
			try 
			{
				// A font or icon failure is only logged, so the renderer still starts without
				// them.
				loadDefaultFont(game.getFileSystem(), varSys);
				game.printL("Success!");
			}
			catch (Exception e)
			{
				game.printL("System font could not be loaded - " +e.getMessage());
			}

			game.printL("Loading the icon image...");
			String iconFile = varSys.getStringValue("v_iconImage");
			if (!StringUtil.empty(iconFile)) {
				try {
					loadIconImage(game.getFileSystem(), iconFile);
					game.printL("Complete!");
				}
				catch (Exception e) {
					game.printL(e.getLocalizedMessage());
				}
			}
			else {
				game.printL("No icon image set!");
			}
		}
		catch (Exception e) {
			throw new MyriadException(e);
		}
	}

	/**
	 * Throws when full screen is requested on a device that lacks full-screen support.
	 */
	private void setFullscreen(boolean enabled) throws MyriadException {
		if (enabled && !graphicsDevice.isFullScreenSupported()) {
			throw new MyriadException("Warning - Full screen not supported on this device!");
		}

		window.setUndecorated(enabled);
		window.setResizable(false);

		if (enabled) {
			try {
				graphicsDevice.setFullScreenWindow(window);
			}
			catch (Exception e) {
				throw new MyriadException(e);
			}
		}
		else {
			try {
				graphicsDevice.setFullScreenWindow(null);
			}
			catch (Exception e) {
				throw new MyriadException(e);
			}
		}
	}

	/**
	 * Returns the first mode whose bit depth, refresh rate, width and height all match exactly, or
	 * null if none match; an empty array also gives null.
	 */
	private DisplayMode isValidDisplayMode(DisplayMode[] displayModes, Vector2f dimensions, int bpp, int frequency) {
		DisplayMode modeFound = null;

		for (DisplayMode mode : displayModes) {
			if (mode.getBitDepth() == bpp && mode.getRefreshRate() == frequency
					&& mode.getWidth() == (int)dimensions.x && mode.getHeight() == (int)dimensions.y) {

				modeFound = mode;
				break;
			}
		}

		return modeFound;
	}

	@Override
	public void shutdown() throws MyriadException {
		//Clean up allocated assets
		if (this.bufferStrategy != null) {
			this.bufferStrategy.dispose();
			this.bufferStrategy = null;
		}

		if (this.window != null) {
			this.window.dispose();
			this.window = null;
		}
	}

	@Override
	public void update(TimeStep step) throws MyriadException {
		// The flag is never cleared here, so every update after a close request fires the shutdown
		// event again.
		if (closeRequested) {
			fireShutdownEvent();
		}
	}

	@Override
	protected void setClipRect(Rectangle r) {
		// The clip is replaced, not intersected with the existing one.
		graphics2d.setClip(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	protected void setRotation(Pair<Float, Vector2f> rotation) {
		Vector2f rotationPt = rotation.getSecond();
		// Rotates the current transform by the given angle, in radians as Graphics2D expects,
		// about the given point. The rotation adds to any transform already in place.
		graphics2d.rotate(rotation.getFirst(), rotationPt.x, rotationPt.y);
	}

	@Override
	protected void setScale(Pair<Float, Vector3f> scale) {
		Vector3f scaleFinal = scale.getSecond();
		float scalar = scale.getFirst();
		// The scale factor is the vector's x and y, each times the scalar, applied on top of the
		// current transform. For example, (2, 1) with scalar 0.5 scales by (1, 0.5).
		graphics2d.scale(scaleFinal.x * scalar, scaleFinal.y * scalar);
	}

	@Override
	protected void setZoom(float scaleValue) {
		// Dividing by the current scale sets an absolute zoom, not a relative one. If the
		// transform already scales x by 2, zoom 1 applies 0.5, which brings x back to 1. This
		// holds for transforms without rotation or shear.
		graphics2d.scale(scaleValue / graphics2d.getTransform().getScaleX(), scaleValue / graphics2d.getTransform().getScaleY());
	}

	@Override
	public Image getIconImage() {
		return this.icon;
	}

	@Override
	public void setIconImage(Image img) {
		this.icon = img;
		// Needs init to have created the window, and needs an image made by Java2dImageLoader.
		this.window.setIconImage(((Java2dImage)this.icon).getImage());
	}

	private static final Driver DRIVER = new Driver(new Version(1, 0, 0, 0), Java2dRenderer.class);

	@Override
	public Driver getDriver() {
		return DRIVER;
	}

	@Override
	public void windowActivated(WindowEvent e) {}

	@Override
	public void windowClosed(WindowEvent e) {
		// Unlike windowClosing, this fires the shutdown event straight away on the thread that
		// delivers the window event.
		fireShutdownEvent();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Only records the request, because the frame's close operation is DO_NOTHING_ON_CLOSE;
		// the window stays open until update fires the shutdown event.
		closeRequested = true;
	}

	@Override
	public void windowDeactivated(WindowEvent e) {}

	@Override
	public void windowDeiconified(WindowEvent e) {}

	@Override
	public void windowIconified(WindowEvent e) {}

	@Override
	public void windowOpened(WindowEvent e) {}
}
