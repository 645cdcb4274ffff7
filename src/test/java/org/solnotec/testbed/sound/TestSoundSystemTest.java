package org.solnotec.testbed.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.lwjgl.openal.AL10;

/**
 * TestSoundSystem as a user runs it: letters typed one at a time on standard input drive
 * ./base_/sfx/test.ogg (a 0.5 s tone) on OpenAL Soft's null device, seen through the one OpenAL
 * source it plays on; Q ends the program while input is still open.
 */
public class TestSoundSystemTest {

	private PipedOutputStream keyboard;
	private int source;

	private void type(String letter) throws Exception {
		keyboard.write((letter + "\n").getBytes());
		keyboard.flush();
	}

	private static void await(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 1000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(5);
		assertTrue(condition.getAsBoolean());
	}

	private boolean inState(int state) {
		return AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == state;
	}

	private boolean atGain(float gain) {
		return Math.abs(AL10.alGetSourcef(source, AL10.AL_GAIN) - gain) < 0.001f;
	}

	@Test(timeout = 60000)
	public void lettersPlayPauseResumeStopLoopChangeVolumeAndQuit() throws Exception {
		PipedInputStream input = new PipedInputStream();
		keyboard = new PipedOutputStream(input);
		InputStream stdin = System.in;
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		final Throwable[] failure = new Throwable[1];
		Thread program = new Thread(() -> {
			try {
				TestSoundSystem.main(new String[0]);
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		System.setIn(input);
		System.setOut(new PrintStream(output, true));
		System.setErr(new PrintStream(errors, true));
		try {
			program.start();
			// the menu follows the loading of the sound, whose source is the only one in the context
			while (!output.toString().contains("Press 'Q' to quit.") && program.isAlive())
				Thread.sleep(10);
			assertNull(failure[0]);
			for (int id = 1; id < 100 && source == 0; id++)
				source = AL10.alIsSource(id) ? id : 0;
			type("P");
			await(() -> inState(AL10.AL_PLAYING));
			Thread.sleep(100);
			type("U");
			await(() -> inState(AL10.AL_PAUSED));
			type("R");
			await(() -> inState(AL10.AL_PLAYING));
			type("S");
			await(() -> inState(AL10.AL_INITIAL));
			type("W");
			type("P");
			// a looping tone still plays after two of its lengths (between rounds it may stop briefly)
			Thread.sleep(1200);
			await(() -> inState(AL10.AL_PLAYING));
			type("L");
			await(() -> atGain(0.9f));
			type("G");
			await(() -> atGain(1.0f));
			type("Q");
			program.join(5000);
			assertFalse("Q ends the program", program.isAlive());
		} finally {
			System.setIn(stdin);
			System.setOut(stdout);
			System.setErr(stderr);
		}
		assertNull(failure[0]);
		// the streaming thread prints what goes wrong there
		assertFalse(errors.toString(), errors.toString().contains("Exception"));
	}
}
