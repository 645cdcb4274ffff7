/*
 * Declares an output sink that takes byte arrays, each primitive type, strings and whole RawData
 * objects, with clear, flush and close around them. The encoding is left to implementations:
 * CompressedWriter, for example, prints numbers as decimal text but writes byte arrays unchanged.
 */
package org.solnotec.vfs;

import java.io.IOException;

import org.solnotec.vfs.io.RawData;

/**
 * A facade for a lowlevel byte writer such as {@link java.io.PrintWriter}
 */

public interface Writer {

    public void clear() throws IOException;

    public void close() throws IOException;

    public void flush() throws IOException;

    public void write(byte[] byteArray) throws IOException;

    public void write(short number) throws IOException;

    public void write(char character) throws IOException;

    public void write(byte value) throws IOException;

    public void write(int number) throws IOException;

    public void write(float number) throws IOException;

    public void write(double number) throws IOException;

    public void write(long number) throws IOException;

    public void write(String line) throws IOException;

    public void write(RawData rawData) throws IOException;

}
