/*
 * Adapts an OutputStream, in practice a VFS entry's content stream, to the Writer facade. Numbers,
 * characters and strings go through a PrintWriter as text in the platform default charset. Byte
 * arrays and RawData bypass it and go to the raw stream, after pending text has been flushed, so
 * output keeps the order of the calls.
 */
package org.solnotec.vfs.compression;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.solnotec.vfs.Writer;
import org.solnotec.vfs.io.RawData;

public class CompressedWriter implements Writer {

    private PrintWriter writer;
    private OutputStream stream;

    public CompressedWriter(OutputStream oStream) {
        writer = new PrintWriter(oStream);
        stream = oStream;
    }

    /**
     * Does nothing; content already written is not removed.
     */
    public void clear() throws IOException {
    }


    /**
     * Closing the PrintWriter also closes the wrapped stream, so no further write is possible.
     */
    public void close() throws IOException {
        writer.close();
    }

    public void flush() throws IOException {
        writer.flush();
    }

    public void write(byte[] b) throws IOException {
        // raw bytes go straight to the stream, after any pending text
        writer.flush();
        stream.write(b);
    }

    public void write(short i) throws IOException {
        writer.print(i);
    }

    public void write(char i) throws IOException {
        writer.print(i);
    }

    /**
     * Prints the decimal text of the value, so 65 becomes the two characters "65", not a single
     * byte.
     */
    public void write(byte i) throws IOException {
        writer.print(i);
    }

    public void write(int i) throws IOException {
        writer.print(i);
    }

    public void write(float i) throws IOException {
        writer.print(i);
    }

    public void write(double i) throws IOException {
        writer.print(i);
    }

    public void write(long i) throws IOException {
        writer.print(i);
    }

    public void write(String i) throws IOException {
        writer.print(i);
    }

    /**
     * Sends the bytes from getData through the byte-array path, which flushes pending text first.
     */
    public void write(RawData data) throws IOException {
        write(data.getData());
    }
}
