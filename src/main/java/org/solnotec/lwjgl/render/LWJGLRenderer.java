/*
 * Draws 2D graphics through LWJGL and fixed-function OpenGL, mostly in immediate mode. init reads
 * the video cvars and picks a display mode, then creates the window and sets the GL state every
 * draw call relies on, then loads the font and icon. Each frame runs preRender, then any draw
 * calls, then postRender. preRender deletes queued textures, clears the screen and pushes a matrix
 * and the full-screen clip. postRender pops both and presents the frame. Shared state is the
 * cached bound texture id, the reused filter rectangle and float buffers, and a concurrent queue
 * of textures waiting to be deleted.
 */
package org.solnotec.lwjgl.render;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.Rectangle;
import org.lwjgl.util.glu.GLU;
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

/**
 * Owns the window's lifetime: shutdown undoes what init set up, and every drawing call assumes
 * init has already created the Display.
 */
public class LWJGLRenderer extends AbstractRenderer {
	private String title;
	private Console console;
	private Image iconImage;
	/**
	 * Texture name buffers handed over by destroyBuffers; the concurrent queue lets callers add at
	 * any time, while deletion happens in preRender with a GL context current.
	 */
	private Queue<IntBuffer> destroyQueue;
	/**
	 * Scratch rectangle reused by applyFilters on every draw, so the returned object is
	 * overwritten by the next call.
	 */
	private Rectangle filterRect;
	private Rectangle defaultClipRect;
	/**
	 * Last texture id bound by the drawing code; drawImage0 skips glBindTexture when the id
	 * matches, and it starts at 0.
	 */
	private int currentTextureId;

	public LWJGLRenderer() {
		this.title = "";
		this.destroyQueue = new ConcurrentLinkedQueue<IntBuffer>();
		this.filterRect = new Rectangle();
		this.defaultClipRect = new Rectangle();
	}

	/**
	 * Defers glDeleteTextures until the next preRender instead of deleting immediately.
	 */
	void destroyBuffers(IntBuffer buffers) {
		this.destroyQueue.add(buffers);
	}

	@Override
	protected FontManager createFontManager() {
		return new FontManager(this.getImageLoader());
	}

	@Override
	protected ImageLoader createImageLoader(int id) {
		return new LWJGLImageLoader(this, id);
	}

	@Override
	protected void setClipRect(Rectangle rect) {
		// Scissor boxes use a bottom-left origin, so the top-left rectangle is flipped: with a
		// window height of 600 and a rect at y=100 with height 50, the scissor starts at y=450.
		GL11.glScissor(
			rect.getX(), 
			this.getWindowHeight() - rect.getY() - rect.getHeight(),
			rect.getWidth(), 
			rect.getHeight() 
		);
	}

	@Override
	protected void setRotation(Pair<Float, Vector2f> rot) {
		float degree = rot.getFirst();
		Vector2f position = rot.getSecond();
		
		// Loads the identity first, so each call replaces the whole modelview, including any scale
		// set by setScale.
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		// Translate, rotate and translate back rotate about the given position rather than the
		// origin.
		GL11.glTranslatef(position.x, position.y, 0);
		GL11.glRotatef(degree, 0, 0, 1);
		GL11.glTranslatef(-position.x, -position.y, 0);
	}

	@Override
	protected void setScale(Pair<Float, Vector3f> scale) {
		float factor = scale.getFirst();
		Vector3f axis = scale.getSecond();
		
		// Like setRotation, this resets the modelview, so a scale and a rotation never combine.
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		GL11.glScalef(axis.x * factor, axis.y * factor, axis.z * factor);
	}
	
	@Override
	protected void setZoom(float zoom) {
		// A zero factor would divide the window size by zero in the ortho extents below.
		if (zoom == 0.0f) {
			throw new IllegalArgumentException("Zoom factor can not be zero!");
		}
		
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		
		// Example: an 800x600 window at zoom 2 gets a 400x300 view, so each unit covers two
		// pixels; bottom=zoomHeight and top=0 keep the origin at the top-left.
		float zoomWidth = (float) getWindowWidth() / zoom;
		float zoomHeight = (float) getWindowHeight() / zoom;
		GLU.gluOrtho2D(0, zoomWidth, zoomHeight, 0);
		// Leaves the matrix mode on modelview so later transform calls do not change the
		// projection.
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
	}

	@Override
	public void screenCapture() throws MyriadException {
		this.screenCapture("");		
	}

	@Override
	public void screenCapture(String outputFile) throws MyriadException {
		// Bytes per pixel for GL_RGB with unsigned bytes.
		int BIT24 = 3;
		
		int width = this.getWindowWidth();
		int height = this.getWindowHeight();
		
		// With the no-argument overload, or an existing file, the next free name is taken; a
		// null from the lookup ends the capture.
		File pFile = new File(outputFile + ".tga");
		if (pFile.exists() || StringUtil.empty(outputFile)) {
			pFile = this.getNextAvailableScreenShotFile("tga");
			if (pFile == null) {
				throw new MyriadException("Unable to take screenshot! Try " +
					"emptying your screenshot folder.");
			}
		}

		RandomAccessFile raf = null;

		try {
			try {
				raf = new RandomAccessFile(pFile, "rw");

				// Example: 800x600 needs 800*600*3 = 1,440,000 bytes.
				int size = width * height * BIT24;
				ByteBuffer pixels = BufferUtils.createByteBuffer(size);

				// Reads the whole window starting at the bottom-left, so rows arrive bottom row
				// first.
				GL11.glReadPixels(0, 0, width, height, GL11.GL_RGB,
					GL11.GL_UNSIGNED_BYTE, pixels);

				// Convert RGB to BGR
				byte[] pix = new byte[size];
				pixels.get(pix);
				// Swaps the first and third byte of each 3-byte pixel to give the BGR order
				// written to the file.
				for (int i = 0; i < size; i += 3) {
					byte tmpr = pix[i];
					byte tmpb = pix[i + 2];
					pix[i] = tmpb;
					pix[i + 2] = tmpr;
				}

				// Write TARGA Header
				byte[] tgaHeaderData = {
					0, 
					0, 
					2, 
					0, 
					0,
					0, 
					0, 
					0, 
					0, 
					0, 
					0, 
					0
				};
				
				byte[] tgaHeader = tgaHeaderData;

				// Width and height go in as a low byte then a high byte: 800 becomes 32 and 3.
				byte[] headerData = {
					(byte) (width % 256), 
					(byte) (width / 256),
					(byte) (height % 256), 
					(byte) (height / 256), 
					(byte) (24),	// 24 fixed for BGR
					(byte) (0)
				};
				
				byte[] imageHeader = headerData;
				
				// The 12 bytes and then the 6 bytes form an 18-byte header, followed by the raw
				// pixels.
				raf.write(tgaHeader);
				raf.write(imageHeader);
				raf.write(pix);
			}
			finally {
				// The inner finally closes the file even when a read or write fails; the outer
				// catch wraps any IOException, including one from close.
				if (raf != null) {
					raf.close();
				}
			}
		}
		catch (IOException e) {
			throw new MyriadException(e);
		}
	}

	@Override
	public void setTitle(String windowTitle) {
		// Kept in a field so getTitle can return it without querying the window.
		this.title = windowTitle;
		Display.setTitle(title);
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public void init(Kernel kernel) throws MyriadException {
		try {
			// Stored so shutdown can remove the commands registered here.
			this.console = kernel.getConsole();
			
			// Add our commands
			this.console.addCommand(new Renderer.ScreenShotCommand(
				this.console, "screenshot", this));
			this.console.addCommand(new Renderer.ImageDumpCommand(
				this.console, "imageDump", this));
			
			kernel.printL("=====================================================");
			kernel.printL("Creating renderer...");
			
			kernel.printL("Using " + this.getDriver() + " driver.");
			
			CvarSystem cvars = kernel.getCvarSystem();
			int width = cvars.getIntValue("v_width");
			int height = cvars.getIntValue("v_height");
			int bpp = cvars.getIntValue("v_bpp");
			int freq = cvars.getIntValue("v_frequency");
			boolean fullscreen = cvars.getBooleanValue("v_fullscreen");
			boolean vsync = cvars.getBooleanValue("v_vsync");
			this.title = cvars.getStringValue("v_windowTitle");
			
			DisplayMode mode = null;
			// If no exact match exists, the first mode from the available list is used and logged
			// instead.
			try {
				mode = this.isValidDisplayMode(new Vector2f(width, height), 
					bpp, freq);
			}
			catch (MyriadException e) {
				kernel.printL(e.getMessage());
				kernel.printL("...using default mode!");
				
				DisplayMode[] displayModes = Display.getAvailableDisplayModes();
				if (displayModes.length > 0) {
					mode = displayModes[0];
				}
			}
			
			// Mode, fullscreen, vsync and title are all set before Display.create, so the window
			// starts out with them.
			Display.setDisplayMode(mode);
			Display.setFullscreen(fullscreen);
			Display.setVSyncEnabled(vsync);
			Display.setTitle(title);
			Display.create();
			
			kernel.printL("Success!");
			kernel.printL("Driver Info: ");
			kernel.printL("\tAdapter: " + Display.getAdapter());
			kernel.printL("\tVersion: " + Display.getVersion());
			kernel.printL("\tDisplay Mode: W: " + mode.getWidth() + " H: " + 
				mode.getHeight() + " BPP: " + mode.getBitsPerPixel() + 
				" FREQ: " + mode.getFrequency());
			kernel.printL("=====================================================");
			
			// Uses the chosen mode's size rather than the cvars, since the fallback mode may
			// differ from what was requested.
			this.setWidth(mode.getWidth());
			this.setHeight(mode.getHeight());
			
			// Initialize OpenGL
			this.initOpenGL();
			
			// Set the default clip to be the full screen
			this.defaultClipRect.setBounds(
				0, 0, this.getWindowWidth(), this.getWindowHeight());
			
			// Load system font
			kernel.printL("Loading system font...");
			// A font failure is only logged, so the renderer still starts without a system font.
			try {
				this.loadDefaultFont(kernel.getFileSystem(), cvars);
				kernel.printL("Success!");
			}
			catch (Exception e) {
				kernel.printL(
					"System font could not be loaded - " + e.getMessage());
			}
			
			// Load the icon image
			kernel.printL("Loading the icon image...");
			String iconImage = cvars.getStringValue("v_iconImage");
			if (!StringUtil.empty(iconImage)) {
				// Icon failures are also logged only; an empty cvar skips loading entirely.
				try {
					this.loadIconImage(kernel.getFileSystem(), iconImage);
					kernel.printL("Complete!");
				}
				catch (Exception e) {
					kernel.printL(e.getLocalizedMessage());
				}
			}
			else {
				kernel.printL("No icon image set!");
			}
		}
		catch (LWJGLException e) {
			throw new MyriadException(e);
		}
	}

	/**
	 * Returns the first available mode matching width, height, bit depth and refresh rate exactly;
	 * otherwise throws a message naming the requested values, and LWJGL query errors are wrapped.
	 */
	private DisplayMode isValidDisplayMode(Vector2f displayMode, 
		int bitPerPixel, int frequency) throws MyriadException {
		
		try {
			DisplayMode[] displayModes = Display.getAvailableDisplayModes();
			for (DisplayMode mode : displayModes) {

				// First check the bpp, width and height
				if (mode.getBitsPerPixel() == bitPerPixel && 
					mode.getWidth() == displayMode.x && 
					mode.getHeight() == displayMode.y) {
					
					// Next, get the frequency of the render (refresh rate)
					if (mode.getFrequency() == frequency) {
						return mode;
					}
				}
			}
		} 
		catch (LWJGLException e) {
			throw new MyriadException(e);
		}

		throw new MyriadException(
			"Invalid display mode: W: " + displayMode.x + 
			" H: " + displayMode.y + " BPP: " + bitPerPixel + 
			" FREQ: " + frequency);
	}
	
	/**
	 * Sets the fixed GL state the draw methods depend on: textures and alpha blending are on,
	 * depth and lighting are off, and scissoring is on so clip rectangles take effect.
	 */
	private void initOpenGL() {
		GL11.glClearColor(0, 0, 0, 0);
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glDisable(GL11.GL_LIGHTING);
		GL11.glDisable(GL11.GL_CULL_FACE);
		GL11.glClearDepth(1.0);

		GL11.glDepthRange(1.0, -1.0);
		GL11.glViewport(0, 0, this.getWindowWidth(), this.getWindowHeight());
				
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(
			0.0, this.getWindowWidth(), this.getWindowHeight(), 0.0,
			-110.0, 110.0);
	
		GL11.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_NICEST);
		
		// Array client states are enabled once here; drawImage0 relies on them for glDrawArrays
		// and never enables them itself.
		GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		
		// resize resets the projection to the identity, and pushZoom runs last, so the projection
		// it sets up is the one left in place.
		this.resize(this.getWindowWidth(), this.getWindowHeight());
		this.pushZoom(1.0f);
	}
	
	private void resize(int width, int height) {
		this.setWidth(width);
		this.setHeight(height);
		
		GL11.glViewport(0, 0, width, height);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
	}

	@Override
	public void shutdown() throws MyriadException {
		// Expects init to have set the console; the Display is destroyed only if it exists.
		this.console.removeCommand("screenshot");
		this.console.removeCommand("imageDump");
		
		if (Display.isCreated()) {
			Display.destroy();
		}
	}
	
	@Override
	public void update(TimeStep timeStep) throws MyriadException {
		// Only polls the window's close button; no timing work happens here.
		if (Display.isCloseRequested()) {
			this.fireShutdownEvent();
		}
	}

	@Override
	public void drawCircle(float radius, int x, int y) {
		// Untextured shapes need texturing off, or they would sample the bound texture; it is
		// switched back on because image drawing expects it.
		GLState.disable(GL11.GL_TEXTURE_2D);

		GL11.glBegin(GL11.GL_LINE_LOOP);

		// A step of 0.06283 over about 2π gives roughly 100 vertices around the outline.
		for (double i = 0; i < 6.283; i += 0.06283) {
			GL11.glVertex2d(x + radius * Math.cos(i), y + radius * Math.sin(i));
		}

		GL11.glEnd();

		GLState.enable(GL11.GL_TEXTURE_2D);
	}

	/**
	 * Returns quad edges relative to the draw position; the width and height fields hold far-edge
	 * offsets, not sizes.
	 */
	private Rectangle applyFilters(LWJGLImage texture, 
		int x, int y, int width, int height) {
		
		this.filterRect.setBounds(0, 0, width, height);
		
		// Mirroring swaps the horizontal edges: with width 64 and x=0, the left edge sits at 64
		// and the right at 0, so the texture runs reversed.
		if (texture.isMirrored()) {    
			this.filterRect.setX(width); 
			this.filterRect.setWidth(x);  
		}  
	
		// Flipping does the same vertically with height and y.
		if (texture.isFlipped()) {  
			this.filterRect.setY(height); 
			this.filterRect.setHeight(y);  
		}
		
		return filterRect;
	}

	List<Float> vertexBuffer = new ArrayList<Float>();
	List<Float> texCoordBuffer = new ArrayList<Float>();
	/**
	 * Reused buffers for one quad: four vertices with two floats each.
	 */
	private FloatBuffer tex = BufferUtils.createFloatBuffer(8);
	private FloatBuffer vertex = BufferUtils.createFloatBuffer(8);
	
	private void drawImage0(LWJGLImage texture, float x, float y, 
		int width, int height) {
		
		// The texture's own offsets are the default starting texture coordinates.
		this.drawImage0(texture, x, y, width, height, texture.getTexX(), 
			texture.getTexY());
	}
	
	private void drawImage0(LWJGLImage texture, float x, float y, 
		int width, int height, float tx, float ty) {
		
		int textureId = texture.getTextureId();
		// Avoids a redundant bind when consecutive draws share a texture.
		if(this.currentTextureId != textureId) {
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getTextureId());
			this.currentTextureId = textureId;
		}

		Rectangle bounds = this.applyFilters(texture, 0, 0, width, height);
		
		if (texture.isRepeating()) {
			GLState.textureRepeat();
		}
		else {
			GLState.textureClamp();
		}

		// The texture's width and height are used as the far texture coordinates, paired with the
		// corners in the same order as the vertices below.
		float tw = texture.getWidth();
		float th = texture.getHeight();

		this.tex.clear();
		this.tex.put(tx).put(ty);
		this.tex.put(tx).put(th);
		this.tex.put(tw).put(th);
		this.tex.put(tw).put(ty);
		this.tex.flip();

		// vw and vh are absolute far edges: x=10 with width 64 gives vx=10 and vw=74.
		float vx = x + bounds.getX();
		float vy = y + bounds.getY();
		float vw = x + bounds.getWidth();
		float vh = y + bounds.getHeight();

		this.vertex.clear();
		this.vertex.put(vx).put(vy);
		this.vertex.put(vx).put(vh);
		this.vertex.put(vw).put(vh);
		this.vertex.put(vw).put(vy);
		this.vertex.flip();

		// A stride of 0 means tightly packed pairs; the buffers were flipped so GL reads from
		// position 0.
		GL11.glTexCoordPointer(2, 0, tex);
		GL11.glVertexPointer(2, 0, vertex);
			
		GL11.glDrawArrays(GL11.GL_QUADS, 0, 4);
	}
	
	@Override
	public void drawImage(Image image, int x, int y) {
		// The int overloads only widen to float and forward.
		this.drawImage(image, (float) x, (float) y);
	}
	
	@Override
	public void drawImage(Image image, int x, int y, int width, int height) {
		this.drawImage(image, (float) x, (float) y, width, height);		
	}

	@Override
	public void drawImage(Image image, float x, float y) {
		LWJGLImage texture = (LWJGLImage) image;
		// Draws at the image's natural size.
		this.drawImage0(texture, x, y, texture.getImageWidth(), 
			texture.getImageHeight());
	}

	@Override
	public void drawImage(Image image, float x, float y, int width, int height) {
		LWJGLImage texture = (LWJGLImage) image;
		this.drawImage0(texture, x, y, width, height);
	}

	@Override
	public void drawImage(Image image, int x, int y, int width, int height,
			float imageX, float imageY) {
		LWJGLImage texture = (LWJGLImage) image;
		this.drawImage0(texture, x, y, width, height, imageX, imageY);
	}

	@Override
	public void drawImage(Image image, List<Vector2f> vertices) {
		// Fewer than four vertices is rejected; only indices 0 to 3 are read.
		if (vertices.size() < 4) {
			throw new IllegalArgumentException("There must be " +
				"only 4 vertices - " + vertices.size());
		}

		Vector2f lowerL = vertices.get(0); // < Index 0
		Vector2f lowerR = vertices.get(1); // < Index 1
		Vector2f upperR = vertices.get(2); // < Index 2
		Vector2f upperL = vertices.get(3); // < Index 3

		LWJGLImage texture = (LWJGLImage) image;
		// Binds unconditionally but still updates the cache so drawImage0's skip check stays
		// accurate.
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getTextureId());
		this.currentTextureId = texture.getTextureId();

		if (texture.isRepeating()) {
			GLState.textureRepeat();
		}
		else {
			GLState.textureClamp();
		}

		// Corners are emitted as lowerL, upperL, upperR, lowerR, each with a matching texture
		// corner.
		GL11.glBegin(GL11.GL_QUADS);

		GL11.glTexCoord2f(0.0f, 0.0f);
		GL11.glVertex2f(lowerL.x, lowerL.y);

		GL11.glTexCoord2f(0, texture.getHeight());
		GL11.glVertex2f(upperL.x, upperL.y);

		GL11.glTexCoord2f(texture.getWidth(), texture.getHeight());
		GL11.glVertex2f(upperR.x, upperR.y);

		GL11.glTexCoord2f(texture.getWidth(), 0.0F);
		GL11.glVertex2f(lowerR.x, lowerR.y);

		GL11.glEnd();
	}

	@Override
	public void drawRectangle(Rectangle rect) {
		GLState.disable(GL11.GL_TEXTURE_2D);

		GL11.glLineWidth(1.0F);

		int x = rect.getX();
		int y = rect.getY();
		int w = rect.getWidth();
		int h = rect.getHeight();

		GL11.glBegin(GL11.GL_LINE_LOOP);

		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + w, y);
		GL11.glVertex2f(x + w, y + h);
		GL11.glVertex2f(x, y + h);

		GL11.glEnd();

		GLState.enable(GL11.GL_TEXTURE_2D);
	}

	@Override
	public void drawVertices(List<Vector2f> vertices) {
		GLState.disable(GL11.GL_TEXTURE_2D);

		GL11.glLineWidth(1.0F);

		// The loop closes back to the first vertex, so an outline of n points has n edges.
		GL11.glBegin(GL11.GL_LINE_LOOP);

		int size = vertices.size();
		for (int i = 0; i < size; i++) {
			Vector2f v = vertices.get(i);
			GL11.glVertex2f(v.x, v.y);
		}

		GL11.glEnd();

		GLState.enable(GL11.GL_TEXTURE_2D);
	}

	@Override
	public void fillCircle(float radius, int x, int y) {
		GLState.disable(GL11.GL_TEXTURE_2D);

		GL11.glBegin(GL11.GL_POLYGON);

		for (double i = 0; i < 6.283; i += 0.06283) {
			GL11.glVertex2d(x + radius * Math.cos(i), y + radius * Math.sin(i));
		}

		GL11.glEnd();

		GLState.enable(GL11.GL_TEXTURE_2D);
	}

	@Override
	public void fillRectangle(Rectangle rect) {
		GLState.disable(GL11.GL_TEXTURE_2D);

		GL11.glLineWidth(1.0F);

		int x = rect.getX();
		int y = rect.getY();
		int w = rect.getWidth();
		int h = rect.getHeight();

		GL11.glBegin(GL11.GL_QUADS);

		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + w, y);
		GL11.glVertex2f(x + w, y + h);
		GL11.glVertex2f(x, y + h);

		GL11.glEnd();

		GLState.enable(GL11.GL_TEXTURE_2D);
	}

	@Override
	public void fillVertices(List<Vector2f> vertices) {
		GLState.disable(GL11.GL_TEXTURE_2D);

		GL11.glLineWidth(1.0F);

		// Vertices are consumed four at a time as quads, and OpenGL ignores an incomplete group at
		// the end.
		GL11.glBegin(GL11.GL_QUADS);

		int size = vertices.size();
		for (int i = 0; i < size; i++) {
			Vector2f v = vertices.get(i);
			GL11.glVertex2f(v.x, v.y);
		}

		GL11.glEnd();

		GLState.enable(GL11.GL_TEXTURE_2D);
	}

	@Override
	public void drawLine(Vector2f p1, Vector2f p2) {
		GLState.disable(GL11.GL_TEXTURE_2D);

		GL11.glLineWidth(1.0F);

		// With two points the loop's closing edge repeats the same segment.
		GL11.glBegin(GL11.GL_LINE_LOOP);

		GL11.glVertex2f(p1.x, p1.y);
		GL11.glVertex2f(p2.x, p2.y);

		GL11.glEnd();

		GLState.enable(GL11.GL_TEXTURE_2D);
	}

	@Override
	public void preRender() {
		// Destroy all buffers
		IntBuffer buffers;
		// Drains the queue before drawing, so textures released during the last frame are freed
		// here.
		while ((buffers = this.destroyQueue.poll()) != null) {
			GL11.glDeleteTextures(buffers);
		}
		// Each buffer is removed from the queue only as it is deleted.
		
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		// This push and the clip push below are undone by postRender, so the two calls must always
		// be paired.
		GL11.glPushMatrix();
		
		// Push the initial clip rect
		this.pushClipRect(this.defaultClipRect);
	}

	@Override
	public void postRender() {
		// Pops in the reverse order of what preRender pushed.
		GL11.glPopMatrix();
		this.popClipRect();
		
		// Presents the finished frame and processes window messages, which is what makes the close
		// request visible to update.
		Display.update();
	}

	@Override
	protected void setColorImpl(float r, float g, float b, float a) {
		GL11.glColor4f(r, g, b, a);
	}
	
	@Override
	public void setClearColor(Vector3f v) {
		super.setClearColor(v);
		// The base class receives the colour as well, and the GL clear alpha is fixed at 1.
		GL11.glClearColor(v.x, v.y, v.z, 1.0f);
	}
	
	@Override
	public Image getIconImage() {
		return this.iconImage;
	}
	
	@Override
	public void setIconImage(Image image) {
		// Converts ARGB ints to RGBA bytes: alpha 0x80 with red 0xFF becomes the bytes FF, 00, 00,
		// 80, with four bytes per pixel, so a 16x16 icon needs 1024.
		BufferedImage icon = image.getImage();
		ByteBuffer buffer = BufferUtils.createByteBuffer(icon.getWidth() * icon.getHeight() * 4);
		for (int y = 0; y < icon.getHeight(); y++) {
			for (int x = 0; x < icon.getWidth(); x++) {
				int argb = icon.getRGB(x, y);
				buffer.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
			}
		}
		// flip makes the filled bytes readable from position 0 before LWJGL takes them.
		buffer.flip();
		Display.setIcon(new ByteBuffer[] {buffer});
		this.iconImage = image;
	}
	
	/**
	 * Built once at class load, so every call to getDriver returns the same instance.
	 */
	private static final Driver DRIVER;
	
	@Override
	public Driver getDriver() {
		return DRIVER;
	}
	
	static {
		// Combines a fixed version for this renderer with the LWJGL library version in its
		// description.
		DRIVER = new Driver(new Version(1, 0, 0, 0), LWJGLRenderer.class,
						"LWJGL v" + Sys.getVersion());
	}
}
