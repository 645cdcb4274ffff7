/*
 * Pull source of decoded audio: read fills a caller's array until isEos, reset restarts, and
 * totalBytesStreamed counts the bytes delivered.
 */
package org.solnotec.sound;

import java.io.IOException;

import org.solnotec.sound.decode.DecodeInfo;

public interface SoundStream {

    DecodeInfo getDecodeInfo() throws IOException;

    int read(byte[] buffer) throws IOException;

    void reset() throws IOException;

    boolean isEos() throws IOException;

    void setBufferSize(int bufferSize) throws IOException;

    int getBufferSize() throws IOException;

    long totalBytesStreamed() throws IOException;

}
