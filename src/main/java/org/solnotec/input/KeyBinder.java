package org.solnotec.input;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.CvarSystem;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.StringUtil;

/**
 * The KeyBinder maps KeyCodes to Console Functions, and executes the Console Functions when a KeyEvent
 * occurs. This allows for the mapping of functionality through console variables.
 */
public class KeyBinder {
	/**
	 * Maps a key code to a console command line that is split on spaces when run.
	 */
	private Map<Integer, String> bindings;
	private Console console;
	private CvarSystem cvarSystem;

	public KeyBinder(Console console, CvarSystem cvarSystem) {
		this.console = console;
		this.cvarSystem = cvarSystem;
		this.bindings = new HashMap<Integer, String>();

		// Each binder registers its own bind, unbind and unbindall commands with the console.
		this.console.addCommand(new BindCommand(this.console, "bind", this.cvarSystem, this));
		this.console.addCommand(new UnbindCommand(this.console, "unbind", this));
		this.console.addCommand(new UnbindAllCommand(this.console, "unbindall", this));
	}

	/**
	 * Binding a key again replaces its previous command.
	 */
	public void bind(int key, String function) {
		bindings.put(key, function);
	}

	public void unbind(int key) {
		bindings.remove(key);
	}

	public void unbindAll() {
		bindings.clear();
	}

	public void exec(int key) {
		if (bindings.containsKey(key)) {
			try {
				// The command is split on single spaces, so "a  b" gives an empty middle token.
				// Only MyriadException is caught and printed; other exceptions reach the caller.
				console.exec(bindings.get(key).split(" "));
			}
			catch (MyriadException e) {
				console.println("An error occured while executing the binded command for: " + key + " - " + e);
			}
		}
	}

	/**
	 * Returns all key Bindings as an <b>unmodifiable</b> Map.
	 * @return Returns all key Bindings as an <b>unmodifiable</b> Map.
	 */
	public Map<Integer, String> getKeyBindings() {
		return Collections.unmodifiableMap(bindings);
	}

	public static class BindCommand extends Command {
		private CvarSystem cvarSystem;
		private KeyBinder binder;

		protected BindCommand(Console console, String commandName, CvarSystem cvarSystem, KeyBinder binder) {
			super(console, commandName);
			this.cvarSystem = cvarSystem;
			this.binder = binder;
		}

		public void execute(String[] args) throws MyriadException {
			String usage = "<usage> bind [key] [action]";
			// Needs a key name and at least one word of action.
			if (args.length < 2) {
				this.getConsole().println(usage);
			}
			else {
				// the first argument should be processed by the converter to see if the character key
				// is a valid keystroke.
				int key;

				try {
					KeyConverter convert = new KeyConverter();
					// Any conversion failure prints usage and leaves the bindings unchanged.
					key = convert.toKeyCode(args[0]);
				} catch (Exception e) {
					this.getConsole().println(usage);
					return;
				}

				// the remaining arguments form the command to map to the key.
				String function = StringUtil.merge(args, 1);

				// If the action names a valid cvar, that cvar is set to the key code and no
				// binding is made.
				if (cvarSystem.isValid(function)){
					cvarSystem.setCvarValue(function, key);
				}else{
					this.binder.bind(key, function);
				}
			}
		}
	}

	public static class UnbindCommand extends Command {
		private KeyBinder binder;

		protected UnbindCommand(Console console, String commandName, KeyBinder binder) {
			super(console, commandName);
			this.binder = binder;
		}

		public void execute(String[] args) throws MyriadException {
			String usage = "<usage> unbind [key]";
			if (args.length < 1) {
				this.getConsole().println(usage);
			}
			else {
				KeyConverter converter = new KeyConverter();
				// Unlike bind, a conversion failure here is not caught and reaches the caller.
				binder.unbind(converter.toKeyCode(args[0]));
			}
		}

	}

	public static class UnbindAllCommand extends Command {
		private KeyBinder binder;

		protected UnbindAllCommand(Console console, String commandName, KeyBinder binder) {
			super(console, commandName);
			this.binder = binder;
		}

		public void execute(String[] args) throws MyriadException {
			// Any arguments are ignored.
			binder.unbindAll();
		}

	}
}
