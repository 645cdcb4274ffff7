/*
 * Runs OscarServer.main on its own thread with a test config and drives the window it opens. The
 * test finds the window by title and takes the first text area and text field found by searching
 * its components. It re-sends an eval command until the output shows the zoomed-out camera, then
 * presses the up arrow to recall that command. Finally it closes the window and checks that main
 * returned, the frame was disposed and the config file now holds the net_server setting.
 */
package oscar.network.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The dedicated server program as a user starts it: its console window runs typed commands, and
 * closing the window stops the kernel, which writes the config back.
 */
public class OscarServerTest {

	private static final String CONFIG = "target/test-mp-window.cfg";

	@Test
	public void windowRunsCommandsAndClosingItSavesTheConfig() throws Exception {
		// Written before main starts, because main loads this file.
		Files.write(Paths.get(CONFIG), "set v_renderer java2d;\nset e_lwjglTimer 0;\n".getBytes());
		// main runs on its own thread because it returns only after the window is closed, which
		// the test later checks through isAlive.
		Thread server = new Thread(() -> {
			try {
				OscarServer.main(new String[] { CONFIG });
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		server.start();

		// Only a showing frame with exactly this title counts.
		Frame frame = waitForWindow("Oscar Server");
		try {
			JTextArea output = find(frame, JTextArea.class);
			JTextField command = find(frame, JTextField.class);
			waitFor(() -> output.getText().contains("Staring server listening on port: 12207"));

			// the startup script zooms the server's camera out once the world is set up
			long end = System.currentTimeMillis() + 20000;
			// The command is retyped every 100 ms because the camera may not be zoomed yet; each
			// action event runs the eval again and prints the current zoom.
			do {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(100);
				// invokeAndWait makes the text change and the action event happen on the Swing
				// event thread, in that order.
				SwingUtilities.invokeAndWait(() -> {
					command.setText("eval print(\"zoom \" + camera.getZoom());");
					command.postActionEvent();
				});
			} while (!output.getText().contains("zoom 0.1"));
			// The up arrow key press is expected to put the last command back into the field.
			SwingUtilities.invokeAndWait(() -> command.dispatchEvent(
					new KeyEvent(command, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED)));
			assertEquals("eval print(\"zoom \" + camera.getZoom());", command.getText());
		} finally {
			// In finally, so the server is stopped even if an assertion failed; WINDOW_CLOSING is
			// the same event a user's click on close sends.
			SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			server.join(20000);
		}
		assertFalse(server.isAlive());
		assertFalse(frame.isDisplayable());
		// The kernel writes the config back on stop, and that file then holds net_server as a
		// float value.
		assertTrue(new String(Files.readAllBytes(Paths.get(CONFIG))).contains("set net_server 1.0;"));
	}

	private static Frame waitForWindow(String title) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			for (Frame frame : Frame.getFrames()) {
				if (title.equals(frame.getTitle()) && frame.isShowing()) {
					return frame;
				}
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(30);
		}
	}

	/**
	 * Searches depth-first in component order and returns the first match, or null if there is
	 * none.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Polls every 30 ms and fails with "timed out" after 20 s.
	 */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(30);
		}
	}
}
