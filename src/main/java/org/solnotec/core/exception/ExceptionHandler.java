package org.solnotec.core.exception;

/**
 * Exception handling for the application.
 *
 */
public interface ExceptionHandler
{
	/**
	 * Called with the exception to handle. It declares no checked exceptions of its own.
	 */
	void onException(Exception e);
}
