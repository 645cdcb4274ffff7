/*
 * Console command that ignores its arguments and empties the console's output queue, discarding
 * every buffered line.
 */
package org.solnotec.core.commands;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;

/**
 * Clears the console output.
 *
 */
public class ClearCommand extends Command {

	public ClearCommand(Console console, String commandName) {
		super(console, commandName);
	}

	@Override
	public void execute(String[] args) throws MyriadException {
		getConsole().getOutput().clear();
	}
}
