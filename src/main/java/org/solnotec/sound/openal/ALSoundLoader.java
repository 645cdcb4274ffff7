package org.solnotec.sound.openal;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.StringUtil;
import org.solnotec.shared.resource.ResourcePool;
import org.solnotec.sound.Sound;
import org.solnotec.sound.SoundLoader;
import org.solnotec.sound.SoundSystem;
import org.solnotec.sound.StreamedSound;
import org.solnotec.sound.decode.DecoderSoundStream;
import org.solnotec.sound.decode.ogg.OggDecoder;
import org.solnotec.sound.decode.wav.WaveDecoder;
import org.solnotec.vfs.VirtualFileSystem;

public class ALSoundLoader extends SoundLoader
{
	private SoundSystem soundSystem;
	
	public ALSoundLoader(SoundSystem soundSystem) {
		this.soundSystem = soundSystem;
	}

	@Override protected Sound onLoad(VirtualFileSystem vfs, String path, SoundParameters parameters) throws MyriadException, FileNotFoundException, IOException
	{
		// Every sound is loaded as a streamed sound.
		return loadStreamedSound(vfs, path, parameters);
	}
	
	@Override
	public StreamedSound loadStreamedSound(VirtualFileSystem vfs, String path, SoundParameters parameters) 
	throws MyriadException, FileNotFoundException, IOException 
	{
		// If no sound parameters are provided, we assume the sound is either in Ogg or Wave format, and
		// provide the appropriate decoder
		
		if( parameters == null ) {
			// Any type other than "OGG" (case ignored) falls back to the Wave decoder.
			String fileType = StringUtil.copyLastToEnd(path, ".");
			if( fileType.equalsIgnoreCase("OGG") ) {
				parameters = new SoundParameters(new OggDecoder());
			} else {
				parameters = new SoundParameters(new WaveDecoder());
			}
		}
		
        StreamedSound resource = null;
        ResourcePool<Sound> resourcePool = getResourcePool();

        // If we've already loaded the resource, return a pointer to that resource
        if( resourcePool.hasResource(path) ){
            // The cast relies on this method putting only StreamedSound entries into the pool.
            resource = (StreamedSound) resourcePool.get(path); 
        } else {
        	SoundParameters params = parameters;
        	
            resource = new ALStreamedSound(new DecoderSoundStream(vfs, params.getDecoder(), path));
            resourcePool.put(path, resource);
        }

        // Check to ensure we load the resource, otherwise return null
        if( resource != null ) {
            // This runs on every call, so fetching a cached sound resets its own volume to the
            // system volume.
            resource.volume(soundSystem.getVolume());
        }
		return resource;
	}
}
