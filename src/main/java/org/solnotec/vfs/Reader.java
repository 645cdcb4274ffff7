/*
 * Declares a positioned character reader over some underlying source. Callers read lines, next
 * tokens for a given language (with optional flags), doubles, ints and single characters. They can
 * also peek without consuming, seek to an absolute position and ask for the current position or
 * end. Only the contract is declared here.
 */
package org.solnotec.vfs;

import java.io.EOFException;
import java.io.IOException;

/**
 * A facade for a lowlevel byte reader such as {@link java.io.RandomAccessFile}
 */

public interface Reader {

    public void close() throws IOException;

    public String readLine() throws IOException;

    public String readNext(String language) throws IOException;

    public String readNext(String language, boolean includeVowels,
                           boolean includeNumbers, boolean includeNumberPeriod)
            throws IOException;

    public double readDouble() throws IOException;

    public int readInt() throws IOException;

    public char read() throws IOException;

    public char peek() throws IOException, EOFException;

    public void seek(int position) throws IOException;

    public boolean isEnd() throws IOException;

    public int getPosition() throws IOException;

}
