package org.solnotec.core;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

/**
 * The logger is responsible for writing events, if they are notable, to a file
 * on the harddrive.
 * 
 * 
 */
public class Logger {

	private PrintStream pStream;

	/**
	 * Constructs a Logger that will send output to a certain PrintStream
	 * 
	 * @param pStream
	 *            The PrintStream to send all output to.
	 */
	public Logger(PrintStream pStream) {
		this.pStream = pStream;
	}

	/**
	 * Constructs a Logger that will output message to a certain file.
	 * 
	 * @param fileName
	 *            The file name of the log to output to.
	 * @throws IOException
	 */
	public Logger(String fileName) throws IOException {
		File f = new File(fileName);
		// For a new file, the parent folders are created first so PrintStream can create it. An
		// existing file is truncated by PrintStream(File).
		if (!f.exists()) {
			buildPath(fileName);
		}
		pStream = new PrintStream(f);
	}

	private void buildPath(String fileName) throws IOException {
		// The path is split only on File.separator. A name with no separator needs no folders and
		// is created relative to the working directory.
		int folderIndex = fileName.lastIndexOf(File.separator);
		if (folderIndex >= 0) {
			String folderNames = fileName.substring(0, folderIndex);
			File folders = new File(folderNames);
			if (!folders.exists()) {
				folders.mkdirs();
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Closes the stream only when the object is finalized, which happens at no predictable
		// time.
		if (pStream != null) {
			pStream.close();
		}
	}

	/**
	 * Logs a message to the output specified by the constructor. The text is
	 * appended by a date stamp and a ':' character so the message looks like
	 * this "[ Date ] : Message".
	 * 
	 * @param msg
	 *            The message to be printed.
	 */
	public void logMessage(String msg) {
		pStream.println("[ " + new Date() + " ] : " + msg);
		// Flushing after every message keeps the log complete up to the last call.
		pStream.flush();
	}

	/**
	 * Logs an exception. This has the same effect of passing an exception
	 * message into <b>logMessage()</b>.
	 * 
	 * @param e
	 *            The exception to be logged.
	 */
	public void logMessage(Exception e) {
		// Only the message is logged, with no stack trace. A null message logs the text "null".
		logMessage(e.getMessage());
	}

}
