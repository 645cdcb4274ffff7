/*
 * Checked exception that commands throw; AbstractConsole.exec catches it from a command and prints
 * its message.
 */
package org.solnotec.core.exception;

public class MyriadException extends Exception {
	private static final long serialVersionUID = 8128553535168264343L;

	public MyriadException() {
    }

    public MyriadException(String message) {
        super(message);
    }

    public MyriadException(Throwable cause) {
        super(cause);
    }

    public MyriadException(String message, Throwable cause) {
        super(message, cause);
    }
}
