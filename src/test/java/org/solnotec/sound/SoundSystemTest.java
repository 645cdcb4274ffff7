/*
 * Exercises the client's sound system through one ClientKernel, started from a config with audio
 * enabled and shared by all tests. play runs the console's play command and then fetches the
 * loaded Sound from the sound system's resource pool under its path. until polls isPlaying every 5
 * ms and returns how long the state took to change, which the tests compare with the sound's
 * length. The tests cover the 0.5 s ogg played twice, looping, a WAV spanning several stream
 * buffers, and the samples the loader streams. Most of them end by checking that OpenAL's error
 * flag is clear.
 */
package org.solnotec.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.openal.AL10;
import org.solnotec.core.ClientKernel;
import org.solnotec.sound.openal.ALSoundSystem;

/**
 * The client's sound system as the kernel builds it with a_enabled 1 (ALSoundSystem on OpenAL
 * Soft's null device), driven through the console's play command.
 */
public class SoundSystemTest {

	private static ClientKernel kernel;

	@BeforeClass
	public static void startKernel() throws Exception {
		// The config file is written before initialize reads it.
		Files.writeString(Path.of("target/test-sound.cfg"), "set a_enabled 1; set net_localPort 14208;");
		kernel = new ClientKernel();
		kernel.initialize("target/test-sound.cfg");
	}

	@AfterClass
	public static void stopKernel() throws Exception {
		kernel.shutdown();
	}

	private static Sound play(String... arguments) throws Exception {
		String[] command = new String[arguments.length + 1];
		command[0] = "play";
		System.arraycopy(arguments, 0, command, 1, arguments.length);
		kernel.getConsole().exec(command);
		// The first argument is the pool key, so looking it up after exec returns the sound the
		// command just loaded.
		return kernel.getSoundSystem().getResourcePool().get(arguments[0]);
	}

	/** Waits until the sound is or is no longer playing; returns the milliseconds waited. */
	private static long until(Sound sound, boolean playing, long limit) throws Exception {
		long start = System.currentTimeMillis();
		// The loop ends on the wanted state or at the limit; the assertion after it fails if the
		// limit was reached first.
		while (sound.isPlaying() != playing && System.currentTimeMillis() - start < limit)
			Thread.sleep(5);
		assertEquals(playing, sound.isPlaying());
		return System.currentTimeMillis() - start;
	}

	@Test
	public void playCommandPlaysTheOggToItsEndAndAgain() throws Exception {
		assertTrue(kernel.getSoundSystem() instanceof ALSoundSystem);
		Sound sound = play("base_/sfx/test.ogg");
		// Two passes show that the same Sound object plays again after it has ended.
		for (int time = 0; time < 2; time++) {
			if (time > 0) {
				// the streaming task notices the end on its next pass, 10 ms on
				Thread.sleep(100);
				play("base_/sfx/test.ogg");
			}
			until(sound, true, 1000);
			// The 0.5 s ogg should stop about 500 ms after it started, within 150 ms either way.
			assertEquals(500, until(sound, false, 2000), 150);
		}
		assertEquals(AL10.AL_NO_ERROR, AL10.alGetError());
	}

	@Test
	public void aSecondArgumentLoopsTheSoundUntilStopped() throws Exception {
		// The second argument "1" makes the sound loop, and the path here carries a ./ prefix.
		Sound sound = play("./base_/sfx/test.ogg", "1");
		until(sound, true, 1000);
		// 1200 ms is more than two lengths of the 500 ms tone, so a sound played once would have
		// ended by now.
		Thread.sleep(1200);
		// between two rounds the source may be stopped for a moment
		until(sound, true, 200);
		sound.stop();
		assertFalse(sound.isPlaying());
		assertEquals(AL10.AL_NO_ERROR, AL10.alGetError());
	}

	@Test
	public void aWaveLongerThanTheStreamBuffersPlaysThroughOnce() throws Exception {
		// 0.6 s of 16-bit stereo at 96 kHz: 230400 bytes, four of the stream's 64 KiB buffers
		byte[] pcm = new byte[230400];
		// The integer division i / 2 gives both channels of a frame the same value. Only the high
		// byte of each little-endian sample is set, a 300 Hz sine at 96000 frames per second.
		for (int i = 0; i < pcm.length / 2; i++)
			pcm[2 * i + 1] = (byte) (40 * Math.sin(i / 2 * 2 * Math.PI * 300 / 96000));
		File file = new File("target/test-sound-long.wav");
		// Four bytes per 16-bit stereo frame gives 230400 / 4 = 57600 frames, which is 0.6 s at 96
		// kHz.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(96000, 16, 2, true, false),
				pcm.length / 4), AudioFileFormat.Type.WAVE, file);

		Sound sound = play(file.getPath());
		until(sound, true, 1000);
		// The long wave should stop about 600 ms after it started, within 150 ms.
		assertEquals(600, until(sound, false, 3000), 150);
		assertEquals(AL10.AL_NO_ERROR, AL10.alGetError());
	}

	@Test
	public void anOggFileIsStreamedAsTheToneInNativeOrder() throws Exception {
		Files.copy(Path.of("base_/sfx/test.ogg"), Path.of("target/test-sound.ogg"), StandardCopyOption.REPLACE_EXISTING);
		StreamedSound sound = (StreamedSound) kernel.getSoundSystem().getSoundLoader().load(kernel.getFileSystem(),
				"target/test-sound.ogg");
		// A single read of up to one buffer must hold the whole sound for the length check below
		// to pass.
		byte[] pcm = new byte[sound.getStream().getBufferSize()];
		int length = sound.getStream().read(pcm);
		// Two bytes per sample at 22050 Hz: 22050 samples, or 44100 bytes, make 0.5 s.
		assertEquals(0.5, length / 2 / 22050.0, 0.02);
		ShortBuffer samples = ByteBuffer.wrap(pcm, 0, length).order(ByteOrder.nativeOrder()).asShortBuffer();
		int crossings = 0;
		for (int i = 1; i < samples.limit(); i++)
			if ((samples.get(i - 1) < 0) != (samples.get(i) < 0))
				crossings++;
		// A tone read in the right byte order changes sign about 450 times in this data; bytes
		// taken in the other order would give a different count.
		assertEquals(450, crossings, 20);
	}
}
