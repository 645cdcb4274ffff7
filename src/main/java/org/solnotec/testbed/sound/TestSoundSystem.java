/*
 * Console test for the sound system: it starts a client kernel with sound enabled, loads one Ogg
 * file through a local file system, and then maps single-letter tokens read from standard input to
 * pause, stop, play, resume, loop and volume calls until Q or end of input, after which it stops
 * the sound and shuts the sound system down.
 */
package org.solnotec.testbed.sound;

import java.util.Scanner;

import org.solnotec.core.ClientKernel;
import org.solnotec.core.CvarRegistryListener;
import org.solnotec.core.CvarSystem;
import org.solnotec.core.Kernel;
import org.solnotec.sound.Sound;
import org.solnotec.sound.SoundLoader;
import org.solnotec.sound.SoundSystem;
import org.solnotec.sound.decode.ogg.OggDecoder;
import org.solnotec.vfs.VirtualFileSystem;
import org.solnotec.vfs.local.LocalFileSystem;

public class TestSoundSystem {
	public static void main(String[] args) throws Exception {
		Kernel kernel = new ClientKernel();
		// a_enabled is set before the sound system is built, so the kernel creates the OpenAL one.
		kernel.initialize("", new CvarRegistryListener() {
			public void onRegister(CvarSystem cvars) {
				cvars.setCvarValue("a_enabled", 1.0f);
			}
		});
		SoundSystem soundSystem = kernel.getSoundSystem();

		VirtualFileSystem vfs = new LocalFileSystem();
		vfs.init();

		final Sound sound = soundSystem.getSoundLoader()
							.load(vfs, "./base_/sfx/test.ogg", new SoundLoader.SoundParameters(new OggDecoder()));
		p("SoundSystem Test.");
		p("");
		p("Press 'U' to pause.");
		p("Press 'S' to stop.");
		p("Press 'P' to play.");
		p("Press 'R' to resume.");
		p("Press 'W' to Loop.");
		p("Press 'L' to lower the sound.");
		p("Press 'G' to increase the sound.");
		p("Press 'Q' to quit.");
		String txt;
		Scanner scanner = new Scanner(System.in);
		// scanner.next splits on whitespace and matching ignores case, so 'u' pauses too, while a
		// token like 'UP' matches nothing and is skipped.
		while (scanner.hasNext()) {
			txt = scanner.next();
			if (txt.equalsIgnoreCase("U")) {
				sound.pause();
			} else if (txt.equalsIgnoreCase("S")) {
				sound.stop();
			} else if (txt.equalsIgnoreCase("P")) {
				sound.play();
			} else if (txt.equalsIgnoreCase("R")) {
				sound.resume();
			} else if (txt.equalsIgnoreCase("W")) {
				sound.loop(true);
			} else if (txt.equalsIgnoreCase("L")) {
				// Volume moves in steps of 0.1 with no clamping here, e.g. 1.0 becomes 0.9 after
				// one L.
				sound.volume(sound.getVolume()-0.1f);
			} else if (txt.equalsIgnoreCase("G")) {
				sound.volume(sound.getVolume()+0.1f);
			} else if (txt.equalsIgnoreCase("Q")) {
				break;
			}
		}
		sound.stop(); // just in case...
		soundSystem.shutdown();
	}

	private static void p(final Object s) {
		System.out.println(s);
	}
}
