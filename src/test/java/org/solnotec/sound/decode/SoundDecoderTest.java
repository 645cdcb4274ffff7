package org.solnotec.sound.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.solnotec.sound.decode.ogg.OggDecoder;
import org.solnotec.sound.decode.wav.WaveDecoder;
import org.solnotec.vfs.VirtualFileSystem;
import org.solnotec.vfs.local.LocalFileSystem;

/**
 * The two decoders ALSoundLoader picks from, reading through the local file system as
 * TestSoundSystem does: PCM as long as the file, in the byte order OpenAL takes, and the same
 * PCM again after reset (a stopped sound resets its stream).
 */
public class SoundDecoderTest {

	private final VirtualFileSystem vfs = new LocalFileSystem();

	private static byte[] decodeAll(SoundDecoder decoder) throws Exception {
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = decoder.decode(buffer)) >= 0)
			pcm.write(buffer, 0, n);
		return pcm.toByteArray();
	}

	@Test
	public void oggGivesTheToneInNativeOrderAgainAfterReset() throws Exception {
		OggDecoder decoder = new OggDecoder();
		decoder.load(vfs, "./base_/sfx/test.ogg");
		assertEquals(22050, decoder.getDecodeInfo().getRate());
		assertEquals(DecodeInfo.Format.MONO_16, decoder.getDecodeInfo().getFormat());

		byte[] pcm = decodeAll(decoder);
		assertEquals(0.5, pcm.length / 2 / 22050.0, 0.02);
		// the 440 Hz tone crosses zero about 440 times in 0.5 s; read in the other order it is noise
		ShortBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.nativeOrder()).asShortBuffer();
		int crossings = 0;
		for (int i = 1; i < samples.limit(); i++)
			if ((samples.get(i - 1) < 0) != (samples.get(i) < 0))
				crossings++;
		assertEquals(450, crossings, 20);

		decoder.reset();
		assertArrayEquals(pcm, decodeAll(decoder));
	}

	@Test
	public void waveGivesItsPcmAgainAfterReset() throws Exception {
		// a rising ramp of 16-bit mono samples, little-endian as the file stores them
		byte[] pcm = new byte[4000];
		for (int i = 0; i < pcm.length / 2; i++) {
			short sample = (short) (i * 16 - 16000);
			pcm[2 * i] = (byte) sample;
			pcm[2 * i + 1] = (byte) (sample >> 8);
		}
		File file = new File("target/test-sound-ramp.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 16, 1, true, false),
				pcm.length / 2), AudioFileFormat.Type.WAVE, file);

		WaveDecoder decoder = new WaveDecoder();
		decoder.load(vfs, file.getPath());
		assertEquals(8000, decoder.getDecodeInfo().getRate());
		assertEquals(DecodeInfo.Format.MONO_16, decoder.getDecodeInfo().getFormat());
		assertArrayEquals(pcm, decodeAll(decoder));
		decoder.reset();
		assertArrayEquals(pcm, decodeAll(decoder));
		decoder.destroy();
	}
}
