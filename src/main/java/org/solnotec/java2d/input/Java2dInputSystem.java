/*
 * Turns AWT keyboard, mouse button, wheel and motion callbacks into engine input events for use
 * with a Java2d renderer. init attaches this object as all four listener types to the renderer's
 * component, and shutdown detaches it. The callbacks only record: key and button changes go into
 * two concurrent queues, and the pointer location goes into a shared vector guarded by its own
 * monitor. update then drains both queues in arrival order and hands keys, buttons and one motion
 * sample to the superclass's process methods, so listeners hear of input only when update runs.
 */
package org.solnotec.java2d.input;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.solnotec.core.Driver;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.input.AbstractInputSystem;
import org.solnotec.java2d.render.Java2dRenderer;
import org.solnotec.render.RenderManagerSystem;
import org.solnotec.render.Renderer;
import org.solnotec.shared.Version;
import org.solnotec.shared.math.Vector2f;

public class Java2dInputSystem extends AbstractInputSystem implements KeyListener, MouseListener, MouseMotionListener, MouseWheelListener
{
    // CONSTRUCTION ///////////////////////////////////////////////////////////
    public Java2dInputSystem()
    {
        super();
        
        // Also the lock for every read and write of the pointer location; it is only assigned
        // here, so all threads synchronize on the same object.
        this.mousePosition = new Vector2f();
        // Holds the key location between setCurrentKeyLocation and toMyriadKeyCode, so each key
        // callback must set it right before converting.
        this.inputConverter = new Java2dKeyConverter();
    }
    
    // DATA ///////////////////////////////////////////////////////////////////
    private static final Driver DRIVER = new Driver(new Version(1, 0, 0, 0), Java2dInputSystem.class);
    
    private Vector2f mousePosition;
    private Java2dKeyConverter inputConverter;
    /**
     * Null until init succeeds and again after shutdown, which is how shutdown knows whether there
     * is anything to detach.
     */
    private Component frame;
    private Queue<KeyPushEvent> keyQueue = new ConcurrentLinkedQueue<KeyPushEvent>();
    /**
     * Holds mouse buttons as AWT button numbers and wheel steps as 4 (up) or 5 (down), kept apart
     * from keys so update can attach a position to each.
     */
    private Queue<KeyPushEvent> mouseQueue = new ConcurrentLinkedQueue<KeyPushEvent>();
    
    // METHODS ///////////////////////////////////////////////////////////////
    @Override
    public Driver getDriver()
    {
        return DRIVER;
    }

    @Override
    public void init(Kernel kernel) throws MyriadException
    {
        kernel.printL("Initializing the input system...");
        
        kernel.printL(new StringBuilder("Using: ").append(getDriver()).toString());
        
        kernel.printL("Registering input system with Window...");
        RenderManagerSystem renderManager = kernel.getRenderManager();
        // The cast below needs the Java2d renderer; any other renderer aborts init with
        // MyriadException before any listener is added.
        Renderer renderer = renderManager.getRenderer();
        
        // sanity check
        if(!(renderer instanceof Java2dRenderer))
            throw new MyriadException(new StringBuilder("The underlying renderer is not a Java2d implementation! - ").append(renderer.getDriver()).toString());
        
        Java2dRenderer javaRenderer = (Java2dRenderer)renderer;
        frame = (javaRenderer.getUnderlyingImplementation());
        
        frame.addKeyListener(this);
        frame.addMouseListener(this);
        frame.addMouseMotionListener(this);
        frame.addMouseWheelListener(this);
        
        kernel.printL("Success!");
    }

    @Override
    public void shutdown() throws MyriadException
    {
        if(frame != null)
        {
            frame.removeKeyListener(this);
            frame.removeMouseListener(this);
            frame.removeMouseMotionListener(this);
            frame.removeMouseWheelListener(this);
            frame = null;
        }
    }

    @Override
    public void update(TimeStep timeStep) throws MyriadException
    {
        // super class handles KEY_HELD events
        processKeysHeld(timeStep);
        
        // Drained before the mouse queue, so within one update every key change reaches listeners
        // ahead of any button change.
        while(!keyQueue.isEmpty())
        {
            KeyPushEvent event = keyQueue.poll();
            processKeyboardEvents(timeStep, event.key, event.down);
        }
        
        Vector2f position;
        // One snapshot is taken before the button queue is drained, so every button and wheel
        // event in this update reports the latest pointer position: a press at (10,20) followed by
        // a move to (50,60) is reported at (50,60).
        synchronized(mousePosition)
        {
            position = mousePosition.createClone();
        }
        
        while(!mouseQueue.isEmpty())
        {
            KeyPushEvent event = mouseQueue.poll();
            // Each event gets its own clone, so a listener that changes its vector cannot alter
            // the one passed to the next event or to motion processing.
            processMouseEvents(position.createClone(), event.key, event.down, timeStep);
        }
        
        // Motion is handled once per update with a copy of the stored position.
        processMouseMotionEvents(timeStep, position);
    }
    
    // KEYBOARD EVENTS ///////////////////////////////////////////////////////
    @Override
    public void keyPressed(KeyEvent e)
    {
        KeyPushEvent event = new KeyPushEvent();
        // The location must be set first: for left and right control, shift and alt the converter
        // picks distinct codes from it, e.g. right shift gives 303 and left shift 304. Keys it
        // cannot map come back as 0 or -1.
        inputConverter.setCurrentKeyLocation(e.getKeyLocation());
        event.key = inputConverter.toMyriadKeyCode(e.getKeyCode());
        event.down = true;
        
        keyQueue.add(event);
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        KeyPushEvent event = new KeyPushEvent();
        inputConverter.setCurrentKeyLocation(e.getKeyLocation());
        event.key = inputConverter.toMyriadKeyCode(e.getKeyCode());
        event.down = false;
        
        keyQueue.add(event);
    }

    @Override
    public void keyTyped(KeyEvent e)
    {

    }

    // MOUSE EVENTS ////////////////////////////////////////////////////////////
    @Override
    public void mouseClicked(MouseEvent e)
    {

    }

    @Override
    public void mouseEntered(MouseEvent e)
    {

    }

    @Override
    public void mouseExited(MouseEvent e)
    {

    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        KeyPushEvent event = new KeyPushEvent();
        event.key = e.getButton();
        event.down = true;
        
        mouseQueue.add(event);
        
        synchronized(mousePosition) { mousePosition.set(e.getX(), e.getY()); }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        KeyPushEvent event = new KeyPushEvent();
        event.key = e.getButton();
        event.down = false;
        
        mouseQueue.add(event);
        
        synchronized(mousePosition) { mousePosition.set(e.getX(), e.getY()); }
    }
    
    /**
     * While a button is held, AWT sends drags instead of moves, so drags update the stored
     * position too.
     */
    @Override
    public void mouseDragged(MouseEvent e)
    {
        synchronized(mousePosition) { mousePosition.set(e.getX(), e.getY()); }
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        synchronized(mousePosition) { mousePosition.set(e.getX(), e.getY()); }
    }
    
    @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        KeyPushEvent event = new KeyPushEvent();
        // wheel is reported as button 4 when scrolled up, 5 when scrolled down
        event.key = e.getWheelRotation() < 0 ? 4 : 5;
        // Each wheel callback queues exactly one press whatever the rotation amount, and no
        // matching release follows.
        event.down = true;
        
        mouseQueue.add(event);
        
        synchronized(mousePosition) { mousePosition.set(e.getX(), e.getY()); }
    }
    
    /**
     * Holder passed from the AWT callbacks to update: key is an engine key code or a mouse button
     * number, and down is true for a press.
     */
    class KeyPushEvent
    {
        int key;
        boolean down;
    }
}
