/*
 * Hands out placeholder sounds without reading anything: the file system, path and parameters
 * passed to either load method are ignored.
 */
package org.solnotec.sound.dummy;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.sound.Sound;
import org.solnotec.sound.SoundLoader;
import org.solnotec.sound.StreamedSound;
import org.solnotec.vfs.VirtualFileSystem;

public class DummySoundLoader extends SoundLoader
{
	@Override protected Sound onLoad(VirtualFileSystem vfs, String path, SoundParameters parameters) 
	throws MyriadException, FileNotFoundException, IOException
	{
		// A new DummySound is made on each call, and nothing is cached by path.
		return new DummySound();
	}
	
	@Override public StreamedSound loadStreamedSound(VirtualFileSystem vfs, String path, SoundParameters parameters) 
	throws MyriadException, FileNotFoundException, IOException
	{
		// Built with a null SoundStream, which is passed on to the StreamedSound constructor.
		return new DummyStreamedSound(null);
	}

}
