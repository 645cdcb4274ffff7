package org.solnotec.lwjgl.input;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.solnotec.core.Driver;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.input.AbstractInputSystem;
import org.solnotec.input.InputConverter;
import org.solnotec.shared.Version;
import org.solnotec.shared.math.Vector2f;

/**
 * Feeds LWJGL keyboard and mouse state into the shared input handlers once per update.
 */
public class LWJGLInputSystem extends AbstractInputSystem {
	private Vector2f mousePosition;
	private InputConverter keyConverter;
	
	public LWJGLInputSystem() {
		mousePosition = new Vector2f();
		keyConverter = new LWJGLKeyConverter();
	}
	
	@Override
	public void init(Kernel kernel) throws MyriadException {
		// Devices that already exist are reused, so a second init does not create them again.
		// Repeat events are enabled whoever created the keyboard (Display.create already has).
		try {
			if (!Keyboard.isCreated()) {
				Keyboard.create();
			}
			Keyboard.enableRepeatEvents(true);
			if (!Mouse.isCreated()) {
				Mouse.create();
			}
		} catch (LWJGLException e) {
			throw new MyriadException (e);
		}
	}

	@Override
	public void shutdown() throws MyriadException {
		Keyboard.destroy();
		Mouse.destroy();
	}

	@Override
	public void update(TimeStep timeStep) throws MyriadException {
		
		// Held keys are processed after the poll and before the queued key events.
		Keyboard.poll();
		processKeysHeld (timeStep);
		
		while (Keyboard.next()){
            // Unmapped codes come back as 0, and codes outside the table as -1.
            int key = keyConverter.toMyriadKeyCode(Keyboard.getEventKey());
            
            processKeyboardEvents (timeStep, key, Keyboard.getEventKeyState());
            // On X11 LWJGL reports ^ @ : _ typed with shift as keys of their own and never their
            // release, so they are released at once.
            if (Keyboard.getEventKey() >= Keyboard.KEY_CIRCUMFLEX && Keyboard.getEventKey() <= Keyboard.KEY_UNDERLINE)
            	processKeyboardEvents (timeStep, key, false);
        }
		
		Mouse.poll();
		
		while (Mouse.next()) {
			int eventButton = Mouse.getEventButton ();
			
			// LWJGL counts y up from the bottom, so it is flipped to count down from the top. On a
			// 600-pixel display, Mouse.getY() 0 becomes 600.
			mousePosition.set (Mouse.getX (), 
								Display.getDisplayMode ().getHeight () - Mouse.getY ());
			
			// mouse button action
			if (eventButton >= 0) 
				processMouseEvents (mousePosition, Mouse.getEventButton (), Mouse.getEventButtonState (), timeStep);
			// mouse wheel, sent as button 4 (up) and button 5 (down)
			else {
                // The wheel sends only presses, never releases. Events with no button and no wheel
                // change send only motion.
                int wheel = Mouse.getEventDWheel ();
                
                if (wheel > 0)
                	processMouseEvents (mousePosition, 4, true, timeStep);
                else if (wheel < 0) 
                	processMouseEvents (mousePosition, 5, true, timeStep);
            }
			
			// Motion is reported for every mouse event, including button and wheel events.
			processMouseMotionEvents (timeStep, mousePosition);
		}
	}

	private static final Driver DRIVER = new Driver (new Version (1, 0, 0, 0), LWJGLInputSystem.class);
	
	@Override
	public Driver getDriver() { 
		return DRIVER; 
	}
}
