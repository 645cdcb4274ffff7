/*
 * Renderer that accepts every drawing, state and window call and does nothing with it. Getters
 * report neutral values: zero for sizes, alpha and loader counts, an empty title, and null for
 * colors, fonts, the font manager and the icon. Image loading goes through fresh DummyImageLoader
 * objects, so images created through this renderer carry no pixel data from disk. No field is
 * kept, so set calls are never reflected by later get calls.
 */
package org.solnotec.render.dummy;

import java.util.List;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;
import org.solnotec.core.Driver;
import org.solnotec.core.Kernel;
import org.solnotec.core.ShutdownListener;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.render.Renderer;
import org.solnotec.render.font.Font;
import org.solnotec.render.font.FontManager;
import org.solnotec.render.image.Image;
import org.solnotec.render.image.ImageLoader;
import org.solnotec.shared.Version;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.ResourcePool;

public class DummyRenderer implements Renderer {
	@Override
	public void addShutdownListener(ShutdownListener listener) {
	}

	@Override
	public int createImageLoader() {
		// Returns 0 without registering anything, which is why numberOfImageLoaders stays 0
		// however often this is called.
		return 0;
	}

	@Override
	public void drawCircle(float radius, int x, int y) {
	}

	@Override
	public void drawImage(Image image, int x, int y) {
	}

	@Override
	public void drawImage(Image image, int x, int y, int width, int height) {
	}

	@Override
	public void drawImage(Image image, float x, float y) {
	}

	@Override
	public void drawImage(Image image, float x, float y, int width, int height) {
	}

	@Override
	public void drawImage(Image image, List<Vector2f> vertices) {
	}

	@Override
	public void drawImage(Image image, int x, int y, int width, int height, float imageX, float imageY) {
	}

	@Override
	public void drawLine(Vector2f start, Vector2f end) {
	}

	@Override
	public void drawRectangle(Rectangle rect) {
	}

	@Override
	public void drawString(String str, int x, int y) {
	}

	@Override
	public void drawString(Font font, String str, int x, int y) {
	}

	@Override
	public void drawString(String str, float x, float y) {
	}

	@Override
	public void drawString(Font font, String str, float x, float y) {
	}

	@Override
	public void drawVertices(List<Vector2f> vertices) {
	}

	@Override
	public void fillCircle(float radius, int x, int y) {
	}

	@Override
	public void fillRectangle(Rectangle rect) {
	}

	@Override
	public void fillVertices(List<Vector2f> vertices) {
	}

	@Override
	public float getAlpha() {
		// Returns 0f even after setAlpha, which stores nothing.
		return 0f;
	}

	@Override
	public Vector3f getClearColor() {
		// Null rather than a default color; callers must check before reading components.
		return null;
	}

	@Override
	public Vector3f getColor() {
		return null;
	}

	@Override
	public Font getDefaultFont() {
		return null;
	}

	@Override
	public FontManager getFontManager() {
		// Returns null; callers that dereference it, such as SlideEffect.render, need a different
		// Renderer.
		return null;
	}

	@Override
	public Image getIconImage() {
		return null;
	}

	@Override
	public ImageLoader getImageLoader(int id) {
		// Any id is accepted and passed to a new DummyImageLoader; the loader is not cached, so
		// each call yields a distinct object.
		return new DummyImageLoader(id);
	}

	@Override
	public ImageLoader getImageLoader() {
		return new DummyImageLoader(0);
	}

	@Override
	public ResourcePool<Image> getResourcePool() {
		// A new empty pool per call, so resources put into one returned pool are not seen by the
		// next call.
		return new ResourcePool<>();
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public int getWindowHeight() {
		return 0;
	}

	@Override
	public int getWindowWidth() {
		return 0;
	}

	@Override
	public int numberOfImageLoaders() {
		return 0;
	}

	@Override
	public void popClipRect() {
	}

	@Override
	public void popRotation() {
	}

	@Override
	public void popScale() {
	}

	@Override
	public void popZoom() {
	}

	@Override
	public void postRender() {
	}

	@Override
	public void preRender() {
	}

	@Override
	public void pushClipRect(Rectangle rect) {
	}

	@Override
	public void pushRotation(float degree) {
	}

	@Override
	public void pushRotation(float degree, Vector2f center) {
	}

	@Override
	public void pushScale(float scale, Vector3f axis) {
	}

	@Override
	public void pushZoom(float zoom) {
	}

	@Override
	public void removeShutdownListener(ShutdownListener listener) {
	}

	@Override
	public void screenCapture(String outputFile) throws MyriadException {
	}

	@Override
	public void screenCapture() throws MyriadException {
	}

	@Override
	public void setAlpha(float a) {
	}

	@Override
	public void setClearColor(Vector3f color) {
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
	}

	@Override
	public void setColor(float r, float g, float b) {
	}

	@Override
	public void setColor(Vector3f color) {
	}

	@Override
	public void setColor(Vector3f color, float a) {
	}

	@Override
	public void setColor(Vector4f color) {
	}

	@Override
	public void setIconImage(Image image) {
	}

	@Override
	public void setTitle(String windowTitle) {
	}

	@Override
	public Driver getDriver() {
		// Version numbers are fixed here; a new Driver naming DummyRenderer is built on each call.
		return new Driver(new Version(1, 0, 0, 0), DummyRenderer.class);
	}

	@Override
	public void init(Kernel kernel) throws MyriadException {
	}

	@Override
	public void shutdown() throws MyriadException {
	}

	@Override
	public void update(TimeStep timeStep) throws MyriadException {
	}

}
