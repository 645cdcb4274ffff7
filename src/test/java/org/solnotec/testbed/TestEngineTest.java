/*
 * Runs TestEngine's game on the Java2D renderer and records what it draws. The renderer is wrapped
 * in a dynamic proxy whose RecordingRenderer notes draw, fill and pushClipRect calls in drawn. An
 * anonymous kernel subclass hooks frame(): on frame 20 it sends backquote to the window's key
 * listeners, and once the console is enabled it types quit and Enter. A 20 s deadline stops the
 * loop if quit never takes effect. After shutdown, the recorded calls are checked for the circle,
 * the clip rectangle around it and the coloured string.
 */
package org.solnotec.testbed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.java2d.render.Java2dRenderer;
import org.solnotec.render.Renderer;

/**
 * TestEngine's game under Java2D: its view draws the circle and the coloured text inside the
 * camera's viewport, ` opens the console and typing quit ends the loop.
 */
public class TestEngineTest {

	/**
	 * Filled by the proxy while the loop runs and read only after shutdown.
	 */
	private final List<String> drawn = new ArrayList<String>();
	private Component window;
	/**
	 * Becomes true the first time the console is seen open, so quit is typed only once.
	 */
	private boolean consoleOpenBeforeQuit;

	/**
	 * Sends a press and a release to every listener on the window, with key codes only and no
	 * character.
	 */
	private void key(int keyCode) {
		for (KeyListener listener : window.getKeyListeners()) {
			listener.keyPressed(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
			listener.keyReleased(new KeyEvent(window, KeyEvent.KEY_RELEASED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
		}
	}

	@Test
	public void drawsThroughTheCameraOpensTheConsoleAndQuits() throws Exception {
		Files.writeString(Path.of("target/test-testbed.cfg"),
				"set v_renderer java2d; set e_lwjglTimer 0; set net_netDriver dummy;");
		final long deadline = System.currentTimeMillis() + 20000;
		ClientKernel kernel = new ClientKernel() {
			private int frames;

			@Override
			protected void frame() throws MyriadException {
				super.frame();
				// frames counts calls to this hook, so the console key goes out exactly once, on
				// the twentieth frame.
				if (++frames == 20) {
					key(KeyEvent.VK_BACK_QUOTE);
				} else if (frames > 20 && getConsole().enabled() && !consoleOpenBeforeQuit) {
					consoleOpenBeforeQuit = true;
					for (int k : new int[] { KeyEvent.VK_Q, KeyEvent.VK_U, KeyEvent.VK_I, KeyEvent.VK_T, KeyEvent.VK_ENTER })
						key(k);
				}
				// If the deadline passes, stopGameLoop ends the run, and the deadline assertion
				// after run then fails.
				if (System.currentTimeMillis() > deadline)
					stopGameLoop();
			}
		};
		try {
			kernel.initialize("target/test-testbed.cfg");
			Renderer renderer = kernel.getRenderManager().getRenderer();
			// The window comes from the real renderer before the proxy replaces it, so key() can
			// reach its listeners.
			window = ((Java2dRenderer) renderer).getUnderlyingImplementation();
			// The proxy implements only Renderer, and every call it receives goes on to the real
			// renderer.
			kernel.getRenderManager().setRenderer((Renderer) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { Renderer.class }, new RecordingRenderer(renderer, drawn)));
			kernel.attachGame(new TestGame());
			kernel.run();
			assertTrue(consoleOpenBeforeQuit);
			assertTrue("quit ended the loop", System.currentTimeMillis() < deadline);
		} finally {
			kernel.shutdown();
		}
		// RecordingRenderer records a call as its name followed by its arguments, each after a
		// space.
		int circle = drawn.indexOf("drawCircle 15.0 200 400");
		// The index must be above 0 so that lastBefore has earlier calls to search.
		assertTrue(circle > 0);
		// The nearest pushClipRect before the circle should carry the 800 by 600 viewport at the
		// origin.
		assertTrue(lastBefore(circle, "pushClipRect").endsWith("[x=0,y=0,width=800,height=600]"));
		assertEquals("fillCircle 15.0 200 400", drawn.get(circle + 1));
		// The ^ colour codes reach drawString as they are in the text.
		assertTrue(drawn.contains("drawString H^6ell^8o ^3World! 200 200"));
	}

	/**
	 * Walks back from index to the latest call starting with prefix, and returns null when there
	 * is none.
	 */
	private String lastBefore(int index, String prefix) {
		for (int i = index; i >= 0; i--)
			if (drawn.get(i).startsWith(prefix))
				return drawn.get(i);
		return null;
	}

	/** Hands every call on to the renderer and notes the drawing calls with their arguments. */
	private static class RecordingRenderer implements java.lang.reflect.InvocationHandler {
		final Renderer renderer;
		final List<String> calls;

		RecordingRenderer(Renderer renderer, List<String> calls) {
			this.renderer = renderer;
			this.calls = calls;
		}

		@Override
		public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (name.startsWith("draw") || name.startsWith("fill") || name.equals("pushClipRect")) {
				StringBuilder call = new StringBuilder(name);
				for (Object arg : args)
					call.append(' ').append(arg);
				calls.add(call.toString());
			}
			try {
				return method.invoke(renderer, args);
			} catch (java.lang.reflect.InvocationTargetException e) {
				// Unwrapping the cause makes callers of the proxy see the renderer's own
				// exception.
				throw e.getCause();
			}
		}
	}
}
