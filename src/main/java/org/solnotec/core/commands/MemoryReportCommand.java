/*
 * Console command that prints the JVM's free, maximum, total and used heap, each in bytes, KiB and
 * MiB. It requests a garbage collection first, so the free figure is measured after unreachable
 * objects may have been reclaimed.
 */
package org.solnotec.core.commands;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;

/**
 * Prints out a memory report for the application.
 *
 */
public class MemoryReportCommand extends Command {

	public MemoryReportCommand(Console console, String commandName) {
		super(console, commandName);
	}

	@Override
	public void execute(String[] args) throws MyriadException {
		getConsole().println("Memory Report: ");
		getConsole().println("=================================================");
		Runtime runtime = Runtime.getRuntime();
		runtime.gc();
		// Integer division truncates, e.g. 1572864 bytes prints as 1536 KiB and 1 MiB.
		final int K = 1024;
		final int M = K * K;
		// Each freeMemory call is a separate reading, so the three figures on one line can differ
		// slightly.
		getConsole().println(
				new StringBuilder()
					.append("Available Memory: ")
					.append(runtime.freeMemory())
					.append(" ( ")
					.append(runtime.freeMemory()/K)
					.append(" KiB )")
					.append(" ( ")
					.append(runtime.freeMemory()/M)
					.append(" MiB )")
					.toString());
		getConsole().println(
				new StringBuilder()
					.append("Max Memory:       ")
					.append(runtime.maxMemory())
					.append(" ( ")
					.append(runtime.maxMemory()/K)
					.append(" KiB )")
					.append(" ( ")
					.append(runtime.maxMemory()/M)
					.append(" MiB )")
					.toString());
		getConsole().println(
				new StringBuilder()
				.append("Total Memory:     ")
				.append(runtime.totalMemory())
				.append(" ( ")
				.append(runtime.totalMemory()/K)
				.append(" KiB )")
				.append(" ( ")
				.append(runtime.totalMemory()/M)
				.append(" MiB )")
				.toString());
		// Used heap is the part of the currently allocated heap not free, e.g. 64 MiB total with
		// 40 MiB free gives 24 MiB.
		long usedMemory = runtime.totalMemory() - runtime.freeMemory();
		getConsole().println(
				new StringBuilder()
				.append("Used Memory:      ")
				.append(usedMemory)
				.append(" ( ")
				.append(usedMemory / K)
				.append(" KiB )")
				.append(" ( ")
				.append(usedMemory/ M)
				.append(" MiB )")
				.toString());
	}

}
