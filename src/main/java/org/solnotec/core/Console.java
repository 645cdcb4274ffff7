package org.solnotec.core;

import java.util.Deque;
import java.util.Map;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.input.InputBuffer;

/**
 * An interface that will represent the Console.
 * 
 * 
 */
public interface Console {

	/**
	 * Prints an object to the Console's output buffer.
	 * 
	 * @param message
	 *            The message to print to the output buffer.
	 * @param args
	 *            Optional arguments to be passed to String.format().
	 */
	void print(String message, Object... args);
	
	/**
	 * Prints an object to the Console's output buffer.
	 * 
	 * @param message
	 *            The message to print to the output buffer.
	 */
	void print(String message);

	/**
	 * Prints an object to the Console's output buffer with a newline character,
	 * '\n', appended.
	 * 
	 * @param message
	 *            The message to print to the output buffer.
	 * @param args
	 *            Optional arguments to be passed to String.format().
	 */
	void println(String message, Object... args);
	
	/**
	 * Prints an object to the Console's output buffer with a newline character,
	 * '\n', appended.
	 * 
	 * @param message
	 *            The message to print to the output buffer.
	 */
	void println(String message);

	/**
	 * Executes a Command based on the first element within the params array.
	 * 
	 * @param params
	 *            The Command to be executed and it's arguments.
	 */
	void exec(String[] params) throws MyriadException;

	/**
	 * Adds a command to the Console's set of commands.
	 * 
	 * @param command
	 *            The Command to be inserted.
	 */
	void addCommand(Command command);

	/**
	 * Removes a Command from the Console's set of commands.
	 * 
	 * @param command
	 *            The Command to be removed.
	 */
	void removeCommand(String command);

	/**
	 * Gets the internal map of all commands registered to this Console.
	 * 
	 * @return The internal map of commands.
	 */
	Map<String, Command> getCommands();

	/**
	 * Gets the Console output buffer.
	 * 
	 * @return The output buffer.
	 */
	Deque<String> getOutput();

	/**
	 * Gets the input buffer.
	 * 
	 * @return The input buffer.
	 */
	InputBuffer getInputBuffer();

	/**
	 * Checks to see if this Console is enabled.
	 * 
	 * @return true if it is enabled, otherwise false.
	 */
	boolean enabled();

	/**
	 * Swaps the flag that enables this Console.
	 */
	void toggleEnabled();

}
