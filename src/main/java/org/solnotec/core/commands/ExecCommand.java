/*
 * Console command that runs a script file from the virtual file system. The file is opened as text
 * and its comments are removed by CommentParser. The rest is read as statements ending in
 * semicolons, and each statement is split on spaces and passed to Console.exec. A statement ending
 * in a backslash continues into the next one. Any failure while opening, parsing or running is
 * rethrown as a MyriadException.
 */
package org.solnotec.core.commands;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.StringUtil;
import org.solnotec.shared.script.CommentParser;
import org.solnotec.vfs.Reader;
import org.solnotec.vfs.VirtualFileSystem;
import org.solnotec.vfs.io.RawData;
import org.solnotec.vfs.io.input.RawDataReader;

/**
 * Reads in a file and passes each command line
 * to the console for execution.
 *
 */
public class ExecCommand extends Command{

	private VirtualFileSystem vfs;
	public static final String ESCAPE_CHARACTER = "\\";
	

	public ExecCommand(Console console, String commandName, VirtualFileSystem vfs) {
		super(console, commandName);
		this.vfs = vfs;
	}
	
	@Override
	public void execute(String[] args) throws MyriadException {
		Console console = getConsole();
		// Without a file name only a usage line is printed.
		if(args.length < 1)
			console.println("<usage> exec [ console script file ] ");
		else {
			String fileName = args[0];
			try {
				Reader reader =  new RawDataReader(
						vfs.openRawData(fileName, RawData.DataType.TEXT));
				CommentParser parser = new CommentParser(reader, false);
				reader = parser.parse();
				try
				{
					while (!reader.isEnd())
					{
						StringBuffer sb = new StringBuffer(reader.readNext(";"));
						// Joins continued statements, e.g. "echo a\" followed by " b" becomes
						// "echo a; b".
						while (hasEscapeCharacter(sb) && !reader.isEnd())
						{
							sb.append(reader.readNext(";"));
						}
						// Splitting on a single space means consecutive spaces yield empty tokens.
						console.exec(sb.toString().trim().split(" "));
					}
				}
				finally
				{
					// The reader is closed even when a command throws.
					reader.close();
				}
			} catch (Exception e) {
				throw new MyriadException(e);
			}
		}
	}

	private boolean hasEscapeCharacter(StringBuffer sb)
	{
		boolean result = false;
		String cmd = sb.toString();
		if (!StringUtil.empty(cmd))
		{
			result = cmd.endsWith(ESCAPE_CHARACTER);
			if (result)
			{
				// Replaces the trailing backslash with the semicolon it escaped, so the separator
				// stays in the command text.
				sb.delete(sb.length() - ESCAPE_CHARACTER.length(), sb.length());
				sb.append(";");
			}
		}
		return result;
	}
}
