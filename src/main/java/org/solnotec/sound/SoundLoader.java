/*
 * Abstract ResourceLoader that yields Sound resources configured by SoundParameters, plus a
 * separate method that yields a StreamedSound. SoundParameters carries only the SoundDecoder to
 * use for the file.
 */
package org.solnotec.sound;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.resource.ResourceLoader;
import org.solnotec.sound.decode.SoundDecoder;
import org.solnotec.vfs.VirtualFileSystem;

public abstract class SoundLoader extends ResourceLoader<Sound, SoundLoader.SoundParameters> {

    public abstract StreamedSound loadStreamedSound(VirtualFileSystem vfs, String soundFile, SoundParameters parameters)
            throws MyriadException, FileNotFoundException, IOException;

    /**
     * Holds just the decoder and has no setter, so the decoder is fixed for each instance.
     */
    public static class SoundParameters {

        private SoundDecoder decoder;

        public SoundParameters(SoundDecoder decoder) {
            this.decoder = decoder;
        }

        public SoundDecoder getDecoder() {
            return decoder;
        }

    }

}
