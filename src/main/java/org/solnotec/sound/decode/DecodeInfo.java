/*
 * Pairs a sample rate with a Format that gives the channel count and bit depth; OggDecoder builds
 * one from its OpenAL format constant.
 */
package org.solnotec.sound.decode;

public class DecodeInfo {

    private int rate;

    private Format format;

    public static enum Format {
        STEREO_8, STEREO_16, MONO_8, MONO_16
    }

    public DecodeInfo(int rate, Format format) {
        this.rate = rate;
        this.format = format;
    }

    public int getRate() {
        return rate;
    }

    public Format getFormat() {
        return format;
    }

}
