/*
 * Meets the InputSystem contract with no input at all: adding or removing listeners, init,
 * shutdown and update all do nothing, so no listener is ever called. getDriver is the only method
 * that returns anything.
 */
package org.solnotec.input.dummy;

import org.solnotec.core.Driver;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.input.InputSystem;
import org.solnotec.input.KeyListener;
import org.solnotec.input.MouseListener;
import org.solnotec.shared.Version;

public class DummyInputSystem implements InputSystem
{
    // CONSTRUCTION ///////////////////////////////////////////////////////////
    public DummyInputSystem()
    {

    }
    
    // METHODS ///////////////////////////////////////////////////////////////
    @Override
    public void addKeyListener(KeyListener listener)
    {
        
    }

    @Override
    public void addMouseListener(MouseListener listener)
    {
        
    }

    @Override
    public void removeKeyListener(KeyListener listener)
    {
        
    }

    @Override
    public void removeMouseListener(MouseListener listener)
    {
        
    }

    @Override
    public Driver getDriver()
    {
        // A new Driver is built on every call, naming this class at version 1.0.0.0.
        return new Driver(new Version(1, 0, 0, 0), DummyInputSystem.class);
    }

    @Override
    public void init(Kernel kernel) throws MyriadException
    {
        
    }

    @Override
    public void shutdown() throws MyriadException
    {
        
    }

    @Override
    public void update(TimeStep timeStep) throws MyriadException
    {
        
    }
}
