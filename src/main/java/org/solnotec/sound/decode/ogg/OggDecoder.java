/*
 * Reads an Ogg file from the virtual file system, wraps its first logical stream in a
 * VorbisStream, and exposes that through an AudioInputStream in 16-bit signed big-endian form.
 * decode pulls from this stream into the caller's array and swaps bytes on little-endian hosts;
 * getDecodeInfo reports the rate and format fixed in setup. The vfs and file name are kept so that
 * reset can destroy everything and reload from the start.
 */
package org.solnotec.sound.decode.ogg;

import de.jarnbjo.ogg.BasicStream;
import de.jarnbjo.ogg.EndOfOggStreamException;
import de.jarnbjo.ogg.LogicalOggStream;
import de.jarnbjo.vorbis.IdentificationHeader;
import de.jarnbjo.vorbis.VorbisFormatException;
import de.jarnbjo.vorbis.VorbisStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.lwjgl.openal.AL10;
import org.solnotec.sound.decode.DecodeInfo;
import org.solnotec.sound.decode.SoundDecoder;
import org.solnotec.vfs.VirtualFileSystem;
import org.solnotec.vfs.io.RawData;

/**
 * Decodes the first logical Ogg stream's Vorbis audio into 16-bit signed PCM in the platform's
 * native byte order, as OpenAL expects it.
 */
public class OggDecoder implements SoundDecoder {

    private VorbisStream vStream;

    private LogicalOggStream loStream;

    private AudioInputStream ais;

    private IdentificationHeader vStreamHdr;

    private AudioFormat audioFormat;

    /**
     * Set only by setup, on little-endian platforms.
     */
    private boolean swap = false;

    /**
     * Once read sets it, every later decode returns -1; only destroy clears it.
     */
    private boolean endOfStream = false;

    private int format;

    private int rate;

    private URL url;

    /**
     * Remembered by load so that reload can open the same file again.
     */
    private VirtualFileSystem vfs;

    private String soundFile;

    private boolean initialize(InputStream iStream) throws Exception {
        try {
        	BasicStream basicStream = new BasicStream(iStream);

            // Only the first logical stream is used. If there is none, next throws, and load turns
            // that into an IOException.
            loStream = (LogicalOggStream) basicStream.getLogicalStreams().iterator().next();

            loadFromStream(loStream);

            return true;
        } catch (Exception ex) {
            throw ex;
        }
    }

    private void loadFromStream(LogicalOggStream loStream) throws IOException,
            VorbisFormatException {
        vStream = new VorbisStream(loStream);
        vStreamHdr = vStream.getIdentificationHeader();

        // Sample rate and channel count come from the identification header; samples are 16 bits,
        // signed, big-endian.
        audioFormat = new AudioFormat(vStreamHdr.getSampleRate(), 16,
        		vStreamHdr.getChannels(), true, true);

        // The length is NOT_SPECIFIED, so reads go on until the Vorbis source signals its end.
        ais = new AudioInputStream(new VorbisInputStream(vStream), audioFormat, AudioSystem.NOT_SPECIFIED);
    }

    /**
     * Closes the current streams, then opens and parses the file again, which also recomputes
     * format, rate and swap.
     */
    private boolean reload() throws IOException {
        destroy();
        load(vfs, soundFile);
        return true;
    }

    private int numChannels() {
        return vStreamHdr.getChannels();
    }

    private int sampleRate() {
        return vStreamHdr.getSampleRate();
    }

    private void setSwap(boolean b) {
        swap = b;
    }

    /**
     * Swaps each adjacent pair in place, which changes the byte order of 16-bit samples; for
     * example, bytes 0x12,0x34 become 0x34,0x12.
     */
    private static void swapBytes(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i += 2) {
            byte temp = b[i];
            b[i] = b[i + 1];
            b[i + 1] = temp;
        }
    }

    private int read(byte[] buffer) throws IOException {
        if (endOfStream) {
            return -1;
        }

        int bytesWereRead = 0;
        int cnt;
        // Keeps reading until the array is full or the stream gives nothing, so a chunk is short
        // only at the end. With a 65536-byte array and 100000 bytes left, the first call returns
        // 65536, the second returns 34464 and sets endOfStream, and the third returns -1.
        while (bytesWereRead < buffer.length) {
            if ((cnt = ais.read(buffer, bytesWereRead,
                    buffer.length - bytesWereRead)) <= 0) {
                endOfStream = true;
                break;
            }
            bytesWereRead += cnt;
        }

        // Only the filled part is swapped.
        if (swap) {
            swapBytes(buffer, 0, bytesWereRead);
        }

        return bytesWereRead;
    }

    private static class VorbisInputStream extends InputStream {

        private VorbisStream source;

        public VorbisInputStream(VorbisStream source) {
            this.source = source;
        }

        public int read() throws IOException {
            return 0;
        }

        public int read(byte[] buffer) throws IOException {
            return read(buffer, 0, buffer.length);
        }

        public int read(byte[] buffer, int offset, int length)
                throws IOException {
            try {
                // The Vorbis end exception becomes -1, which read above treats as the end of the
                // stream.
                return source.readPcm(buffer, offset, length);
            } catch (EndOfOggStreamException e) {
                return -1;
            }
        }

    }

    private void setup() {
        // One channel maps to MONO16, and any other count maps to STEREO16, which matches the
        // 16-bit decode format.
        format = ((numChannels() == 1) ? AL10.AL_FORMAT_MONO16
                : AL10.AL_FORMAT_STEREO16);
        rate = sampleRate();

        // Samples are decoded big-endian, so they are byte-swapped where the native order is
        // little-endian.
        if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
            setSwap(true);
        }
    }

    @Override
    public int decode(byte[] buff) throws IOException {
        return read(buff);
    }

    @Override
    public DecodeInfo getDecodeInfo() {
        return new DecodeInfo(rate, toFormat(format));
    }

    /**
     * Converts an OpenAL constant to the matching Format. setup produces only the two 16-bit ones,
     * and any unlisted value throws IllegalArgumentException.
     */
    private DecodeInfo.Format toFormat(int openALFormat) {
        DecodeInfo.Format result = null;

        switch (openALFormat) {
            case AL10.AL_FORMAT_MONO8:
                result = DecodeInfo.Format.MONO_8;
                break;

            case AL10.AL_FORMAT_MONO16:
                result = DecodeInfo.Format.MONO_16;
                break;

            case AL10.AL_FORMAT_STEREO8:
                result = DecodeInfo.Format.STEREO_8;
                break;

            case AL10.AL_FORMAT_STEREO16:
                result = DecodeInfo.Format.STEREO_16;
                break;

            default:
                throw new IllegalArgumentException("Unknown format: "
                        + openALFormat);
        }

        return result;
    }

    @Override
    public void load(VirtualFileSystem vfs, String soundFile)
            throws IOException, FileNotFoundException {

        this.vfs = vfs;
        this.soundFile = soundFile;
        // Any failure, from opening the file to parsing the headers, is rethrown as an IOException
        // that names the file.
        try {
            RawData rawData = vfs.openRawData(soundFile, RawData.DataType.BINARY);
            if (!initialize(rawData.getAsStream())) {
                throw new IOException("ERROR: Unable to initialize OGG Decoder!");
            }

            // Must come after initialize, because it reads the header that initialize loads.
            setup();
        } catch (Exception ex) {
            throw new IOException("ERROR: Unable to load ogg file = "
            		+ soundFile + " - " + ex);
        }
    }

    @Override
    public void reset() throws IOException {
        // reload calls destroy and load, and passes on any exception they throw.
        reload();
    }

    @Override
    public void destroy() throws IOException {
        // Closes the three streams only while loStream is open; clearing endOfStream lets a
        // following load decode from the start.
        if (loStream.isOpen()) {
            loStream.close();
            vStream.close();
            ais.close();

            endOfStream = false;
        }
    }

}
