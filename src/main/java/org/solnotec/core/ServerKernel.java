package org.solnotec.core;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.input.InputSystem;
import org.solnotec.input.dummy.DummyInputSystem;
import org.solnotec.render.RenderManager;
import org.solnotec.render.RenderManagerSystem;
import org.solnotec.sound.SoundSystem;
import org.solnotec.sound.dummy.DummySoundSystem;

/**
 * The server version of the Kernel. This version is mainly focused on network
 * maintenance and connectivity. This Kernel does not contain any input or
 * sound service.
 * 
 * 
 */
public class ServerKernel extends BaseKernel {

	static {
		// Runs once when the class loads, before any ServerKernel exists. Each call returns false
		// and changes nothing if the cvar is not registered yet or is protected.
		cvars.setCvarValue("net_clientTimeout", 120000);
		cvars.setCvarValue("net_server", 1);
	}

	public ServerKernel(Console console) {
		// The caller supplies the console, and createConsole hands back that same instance instead
		// of building a new one.
		this.console = console;
	}
	
	@Override
	protected Console createConsole() throws MyriadException {
		return console;
	}

	@Override
	protected InputSystem createInputSystem() throws MyriadException {
		// Servers get a dummy input system; the same applies to sound below.
		return new DummyInputSystem();
	}

	@Override
	protected RenderManagerSystem createRenderingSystem()
			throws MyriadException {
		return new RenderManager();
	}

	@Override
	protected SoundSystem createSoundSystem() throws MyriadException {
		return new DummySoundSystem();
	}

}
