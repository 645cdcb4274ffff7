/*
 * Adapts a SoundDecoder to SoundStream. The constructor loads the file into the decoder, read
 * passes each call on to decode, and the class keeps an end flag and a running byte count. The
 * buffer size is only stored and reported; read fills whatever array it is given.
 */
package org.solnotec.sound.decode;

import java.io.IOException;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.sound.SoundStream;
import org.solnotec.vfs.VirtualFileSystem;

public class DecoderSoundStream implements SoundStream {

	/**
	 * Default of 65536 bytes.
	 */
	private static int BUFFER_SIZE = 1024 * 64;

	private int bufferSize;

	private SoundDecoder decoder;

	private long totalBytes = 0;

	private boolean isEnd;

    public DecoderSoundStream(VirtualFileSystem vfs, SoundDecoder decoder,
    		String soundFile) throws MyriadException, IOException {
    	bufferSize = BUFFER_SIZE;
    	this.decoder = decoder;
    	this.decoder.load(vfs, soundFile);
    	isEnd = false;
    }

    @Override
    public int getBufferSize() {
        return bufferSize;
    }

    public DecodeInfo getDecodeInfo() throws IOException {
        return decoder.getDecodeInfo();
    }

    @Override
    public boolean isEos() throws IOException {
        return isEnd;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int bytesRead = stream(buffer);
        // Only a negative count marks the end, so a short or zero read leaves isEnd false until a
        // later read returns -1.
        isEnd = (bytesRead < 0);

        return bytesRead;
    }

    @Override
    public void setBufferSize(int size) {
        bufferSize = size;
    }

    private int stream(byte[] buffer) throws IOException {
        int bytesRead = decoder.decode(buffer);
        // Negative end markers are skipped, so the total counts only real bytes.
        if (bytesRead > 0) totalBytes += bytesRead;

        return bytesRead;
    }

    @Override
    public void reset() throws IOException {
    	decoder.reset();
    }

    public long totalBytesStreamed() {
        return totalBytes;
    }

}
