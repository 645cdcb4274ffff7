/*
 * Console command that prints a header, then every registered command name indented by four
 * spaces, then the total count. The names come from the keys of the console's command map, so they
 * appear in that map's iteration order.
 */
package org.solnotec.core.commands;

import java.util.Map;
import java.util.Set;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;

/**
 * Gets a list of available console commands
 * and then prints it to the console.
 *
 */
public class CmdListCommand extends Command {

	public CmdListCommand(final Console console, final String commandName) {
		super(console, commandName);
	}

	@Override
	public void execute(String[] args) throws MyriadException {
		Console console = getConsole();
		Map<String, Command> cmds = console.getCommands();
		// The key set has one entry per registered name, so its size matches the number of lines
		// printed.
		Set<String> aliases = cmds.keySet();
		console.println("Commands: ");
		console.println("=========================================================================");
		for(String alias : aliases)
			console.println(
					new StringBuilder()
					.append("    ")
					.append(alias)
					.toString());
		console.println(
				new StringBuilder()
				.append("Total commands: ")
				.append(aliases.size())
				.toString());
	}

}
