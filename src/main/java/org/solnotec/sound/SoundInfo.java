/*
 * Holds a sound's size and frequency, fixed by the constructor and exposed only through getters.
 */
package org.solnotec.sound;

public class SoundInfo {

    private int size;

    private int freq;

    public SoundInfo(int size, int freq) {
        this.size = size;
        this.freq = freq;
    }

    public int getSize() {
        return size;
    }

    public int getFrequency() {
        return freq;
    }

}
