/*
 * Console command that prints its arguments merged back into one line through StringUtil.merge; a
 * null argument array prints nothing.
 */
package org.solnotec.core.commands;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.StringUtil;

public class EchoCommand extends Command {

	public EchoCommand(Console console, String commandName) {
		super(console, commandName);
	}

	@Override
	public void execute(String[] args) throws MyriadException {
		if ( args != null)
			getConsole().println(StringUtil.merge(args));
	}

}
