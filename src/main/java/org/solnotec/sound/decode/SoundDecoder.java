/*
 * Contract for a format decoder: load opens a file from the virtual file system, decode fills an
 * array and returns the byte count, reset restarts, and destroy releases.
 */
package org.solnotec.sound.decode;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.solnotec.vfs.VirtualFileSystem;

public interface SoundDecoder {

    void load(VirtualFileSystem vfs, String soundFile)
            throws IOException, FileNotFoundException;

    DecodeInfo getDecodeInfo() throws IOException;

    int decode(byte[] buff) throws IOException;

    void reset() throws IOException;

    void destroy() throws IOException;

}
