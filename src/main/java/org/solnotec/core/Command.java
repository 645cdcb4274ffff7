package org.solnotec.core;

import org.solnotec.core.exception.MyriadException;

/**
 * A Command represents an action. All Command objects must be registered with
 * the Console to be executed.
 * 
 * 
 */
public abstract class Command {

	private String commandName;
	private Console console;

	/**
	 * Both arguments are required; a null console or name fails here with a NullPointerException
	 * instead of later when the command runs.
	 */
	protected Command(Console console, String commandName) {
		if (console == null) {
			throw new NullPointerException("Console can not be null!");
		}
		if (commandName == null) {
			throw new NullPointerException("commandName can not be null!");
		}
		this.console = console;
		this.commandName = commandName;
	}

	/**
	 * Executes this action.
	 * 
	 * @param args
	 *            The arguments to be passed to this Command when executing.
	 * @throws MyriadException
	 */
	public abstract void execute(String[] args) throws MyriadException;

	/**
	 * Gets the Console associated with this Command.
	 * 
	 * @return The associated Console.
	 */
	protected Console getConsole() {
		// Every command keeps the console it was built with, so its output always goes to that
		// console.
		return console;
	}

	/**
	 * Gets the name of this Command.
	 * 
	 * @return The Command's name.
	 */
	public String getCommandName() {
		return commandName;
	}

}
