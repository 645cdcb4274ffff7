/*
 * Console that maps command names to Command objects, runs tokenized input lines, and buffers
 * printed output as lines in a deque. It also keeps a history of executed lines, which
 * setPreviousCommand and setNextCommand cycle through into the input buffer. All output passes
 * through println0 and print0. These lock the console, append to the queue and, while logging is
 * on, also write to a log file and to standard output. autoComplete finds commands whose names
 * start with the typed prefix, extends the prefix to the start those names share, and lists the
 * candidates.
 */
package org.solnotec.core.impl;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.Logger;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.input.InputBuffer;
import org.solnotec.shared.StringUtil;

/**
 * An abstract console for console input and output.
 *
 */
public class AbstractConsole implements Console
{
	private InputBuffer inputBuffer;
	private Map<String, Command> commands;
	private boolean open;
	/**
	 * Output lines in print order; print0 appends to the last entry instead of adding a new one.
	 */
	private Deque<String> printQueue;
	/**
	 * History of executed lines; it starts with a blank entry that the browsing index can land on.
	 */
	private Stack<String> commandStack;
	/**
	 * Position in commandStack used by the previous and next browsing methods; it starts on the
	 * blank entry.
	 */
	private int commandStackIndex;
	private Logger logFile;
	private Logger stdOut;
	private boolean log;
	
	public AbstractConsole() throws IOException
	{
		commands = new HashMap<String, Command>();
		commandStack = new Stack<String>();
		commandStack.add("");
		printQueue = new LinkedList<String>();
		inputBuffer = new InputBuffer(512);
		open = false;
		log = true;
		logFile = new Logger(new StringBuilder("logs")
			.append(File.separator)
			.append("myriad.log")
			.toString());
		stdOut = new Logger(System.out);
		commandStackIndex = 0;
	}
	
	@Override
	public void addCommand(Command cmd)
	{
		// A command registered under an existing name replaces the earlier one.
		commands.put(cmd.getCommandName(), cmd);
	}
	
	@Override
	public void removeCommand(String alias)
	{
		commands.remove(alias);
	}
	
	@Override
	public Map<String, Command> getCommands()
	{
		// Read-only view, so callers see later additions but cannot change the map.
		return Collections.unmodifiableMap(commands);
	}
	
	private boolean hasCommand(String alias)
	{
		return commands.containsKey(alias);
	}
	
	@Override
	public void exec(String [] arguments) throws MyriadException
	{
		// Null or empty input does nothing.
		if ( arguments != null && arguments.length > 0){
			if ( hasCommand(arguments[0]))
			{
				Command cmd = commands.get(arguments[0]);
				// Drops the command name, e.g. ["echo","a","b"] becomes ["a","b"].
				String [] args = new String[arguments.length - 1];
				for ( int i = 0; i < arguments.length - 1; ++i)
					args[i] = arguments[i+1];
				try
				{
					cmd.execute(args);
				}
				catch (MyriadException e)
				{
					// A MyriadException is printed rather than passed on, and the line is still
					// recorded in history; other exceptions propagate and skip the history step.
					println(e.getMessage());
				}
				commandStack.add(StringUtil.merge(arguments));
			}
			else
			{
				// An unknown name echoes the line back and is not recorded in history.
				println(StringUtil.merge(arguments));
			}
		}
	}
	
	
	@Override
	public void println(String str, Object... args)
	{
		// String.format throws if str holds format specifiers without matching arguments.
		str = String.format(str, args);
		println(str);
	}
	
	@Override
	public void println(String str)
	{
		println0(str);
	}

	@Override
	public void print(String str, Object... args)
	{
		str = String.format(str, args);
		print(str);
	}
	
	@Override
	public void print(String str)
	{
		// Each complete line before a newline goes to println0, and the text after the last
		// newline goes to print0, e.g. "a\nb" gives println0("a") then print0("b").
		int i, j = 0;
		for (i = 0; i < str.length() && j < str.length(); ++i)
		{
			if (str.charAt(i) == '\n')
			{
				println0(str.substring(j, i));
				j = i + 1;
			}
		}
		print0(str.substring(j, i));
	}
	
	private void println0(String str)
	{
		synchronized (this) {
			// Synchronized on the console so queue appends and log writes from different threads
			// do not interleave.
			printQueue.add(str);
			if(log) {
				logFile.logMessage(str);
				stdOut.logMessage(str);
			}
		}
	}
	
	private void print0(String str)
	{
		synchronized ( this ) {
			if ( printQueue.isEmpty() )
			{
				// With an empty queue the text starts the first entry.
				printQueue.add(str);
			}
			else
			{
				// Otherwise the text is joined onto the last entry, e.g. last "ab" plus "c"
				// becomes "abc".
				String sQ = printQueue.pollLast();
				sQ += str;
				printQueue.add(sQ);
			}
			if(log) {
				logFile.logMessage(str);
				stdOut.logMessage(str);
			}
		}
	}
	
	@Override
	public InputBuffer getInputBuffer()
	{
		return inputBuffer;
	}
	
	@Override
	public Deque<String> getOutput()
	{
		return printQueue;
	}
	
	@Override
	public boolean enabled()
	{
		return open;
	}
	
	@Override
	public void toggleEnabled()
	{
		this.open = !this.open;
		// The input buffer is switched on and off together with the console.
		inputBuffer.setActive(open);
	}
	
	private List<String> findMatches(final String cmd)
	{
		List<String> results = new LinkedList<String>();
		for (Map.Entry<String, Command>  entry : commands.entrySet() ) {
			// Names are lowercased but the typed prefix is not, so a prefix with capitals matches
			// nothing; results keep the original name.
			String cmdName = entry.getKey().toLowerCase();
			// Skipping names shorter than the prefix keeps charAt within range.
			if ( cmd.length() > cmdName.length())
				continue;
			int i = 0;
			while ( i < cmd.length()){
				if (cmd.charAt(i) != cmdName.charAt(i))
					break;
				++i;
			}
			if (i == cmd.length())
				results.add(entry.getKey());
		}
		return results;
	}
	
	/**
	 * Extends cmd one character at a time while all candidates agree at that position, e.g.
	 * "memreport" and "memclear" with "m" gives "mem". It needs at least two candidates, because
	 * with one the inner loop never ends the outer one.
	 */
	private String expandPossibleMatch(List<String> possibleMatches, final String cmd)
	{
		String result = cmd;
		boolean match = true;
		int bufindex = cmd.length();
		while(match){
			for (int i = 1; i < possibleMatches.size(); ++i)
			{
				if (possibleMatches.get(0).length() <= bufindex
						|| possibleMatches.get(i).length() <= bufindex)
				{
					match = false;
					break;
				}
				if (possibleMatches.get(i).charAt(bufindex) != possibleMatches.get(0).charAt(bufindex)) {
					match = false;
					break;
				}
			}
			if (match)
			{
				// substring(bufindex++, bufindex) takes the single character at the old index and
				// advances it.
				result += possibleMatches.get(0).substring(bufindex++, bufindex);
			}
		}
		return result;
	}
	
	public Stack<String> getCommandStack()
	{
		return commandStack;
	}
	
	/**
	 * Stepping back from index 0 wraps to the newest entry, e.g. history ["", "echo a"] goes from
	 * 0 to 1 and loads "echo a".
	 */
	public String setPreviousCommand()
	{
		--commandStackIndex;
		if (commandStackIndex < 0 )
			commandStackIndex = commandStack.size() - 1;
		String result = commandStack.get(commandStackIndex);
		inputBuffer.setBuffer(result);
		return result;
	}
	
	public String setNextCommand()
	{
		// Stepping past the newest entry wraps to 0, the blank entry.
		++commandStackIndex;
		if (commandStackIndex > commandStack.size() - 1)
			commandStackIndex = 0;
		String result = commandStack.get(commandStackIndex);
		inputBuffer.setBuffer(result);
		return result;
	}
	
	public String autoComplete(final String cmd)
	{
		String result = cmd;
		// Empty input is returned unchanged and nothing is listed.
		if ( "".equals(cmd) ) return result;
		List<String> list = findMatches(cmd);
		if ( list.isEmpty())
			return result;
		// A single match completes to the full name plus a space, and no list is printed.
		if (list.size() == 1){
			inputBuffer.setBuffer(
					new StringBuilder()
						.append(list.get(0))
						.append(" ").toString());
			return new StringBuilder()
					.append(list.get(0))
					.append(" ").toString();
		}
		// With several matches the buffer is extended to the shared prefix and the candidates are
		// printed between separator lines.
		String buffer = expandPossibleMatch(list, cmd);
		if ( !buffer.isEmpty()){
			inputBuffer.setBuffer(buffer);
			result = buffer;
		}
		println("---");
		printStrings(list);
		println("---");
		return result;
	}
	
	private void printStrings(final List<String> strings){
		for ( int j = 0; j < strings.size(); ++j){
			println(strings.get(j));
		}
	}
}
