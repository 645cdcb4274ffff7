package org.solnotec.sound.openal;

import static org.lwjgl.openal.AL10.*;

import java.util.Collection;

import org.lwjgl.LWJGLException;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.Util;
import org.solnotec.core.Console;
import org.solnotec.core.CvarSystem;
import org.solnotec.core.Driver;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.Version;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.ResourcePool;
import org.solnotec.sound.Channel;
import org.solnotec.sound.Sound;
import org.solnotec.sound.SoundChannel;
import org.solnotec.sound.SoundLoader;
import org.solnotec.sound.SoundSystem;
import org.solnotec.sound.command.PlayCommand;

/**
 * init must run before volume, pitch or update, because they use the cvars that init looks up.
 */
public class ALSoundSystem implements SoundSystem
{
    private SoundLoader soundLoader = new ALSoundLoader(this);

    private float oldVolume = 0.0f;
    private float volume = 0.0f;
    private float pitch = 0.0f;
    private boolean isMuted = false;

    private Vector2f position = new Vector2f();
    private Vector2f velocity = new Vector2f();

    private Channel[] channels;
    
    private CvarSystem.Cvar volumeCvar = null;
    private CvarSystem.Cvar pitchCvar = null;

    public ALSoundSystem()
    {
    	// One slot per SoundChannel constant declared before ALL.
    	channels = new Channel[SoundChannel.ALL.ordinal()];
    }

    /**
     *  Initialize the audio system.
     *
     *	@throws MyriadException if there is an error initializing
     */
    public void init(Kernel kernel) throws MyriadException
    {
        try {
			Console console = kernel.getConsole();
			initOpenAL(kernel.getCvarSystem(), console);
            console.addCommand(new PlayCommand(console,"play",kernel.getFileSystem(), this));
        } catch( LWJGLException e ) {
            throw new MyriadException(e);
        }
    }

    private void initOpenAL(CvarSystem cvars, Console console) throws LWJGLException
    {
        console.println("==========================================================");
        console.println("Initializing the Sound System...");
        // Frequency and refresh rate are float cvars truncated to int (44100.9 becomes 44100).
        // Synchronized is true for any non-zero value.
        AL.create(cvars.getStringValue("a_deviceArguments"), (int)cvars.getFloatValue("a_frequency"), (int)cvars.getFloatValue("a_refreshRate"), (cvars.getFloatValue("a_synchronized") != 0.0f));
        // LWJGL throws if OpenAL is in an error state, which aborts init.
        Util.checkALError();
        
        volumeCvar = cvars.getCvar("a_globalVolume");
        // A missing cvar is registered with a default of 1.0 and read back, so volumeCvar and
        // pitchCvar are non-null from here on.
        if( volumeCvar == null ) {
        	console.println("a_globalVolume cvars is null, setting to default!");
	        cvars.registerCvar("a_globalVolume", "1.0", 1.0f, 1);
	        volumeCvar = cvars.getCvar("a_globalVolume");
        }
        
    	pitchCvar = cvars.getCvar("a_globalPitch");
        if( pitchCvar == null ) {
        	console.println("a_globalPitch cvars is null, setting to default!");
    		cvars.registerCvar("a_globalPitch", "1.0", 1.0f, 1);
	        pitchCvar = cvars.getCvar("a_globalPitch");
        }

		// Both setters write their cvars back. volume also pushes gain to any sounds already
		// loaded.
		pitch(pitchCvar.getFloatValue());
		volume(volumeCvar.getFloatValue());
		
		// Finished initializing audio system
        
        console.println("Success!");
        console.println("OpenAL Implementation:");
        console.println("   Vendor:  " + alGetString(AL_VENDOR));
        console.println("   Version: " + alGetString(AL_VERSION));
        console.println("   Gain:    " + getVolume());
        console.println("   Pitch:   " + getPitch());
        console.println("==========================================================");
    }

    /**
     * Shutdown the audio system.
     */
    public void shutdown() throws MyriadException
    {
        stopAllSounds();
        // Sounds are stopped and dropped while the AL context still exists.
        soundLoader.getResourcePool().clear();
        // The guard covers a failed or skipped AL.create.
        if(AL.isCreated()) AL.destroy();
    }

    /**
     * Update the audio system.
     */
    public void update(TimeStep timeStep) throws MyriadException
    {
    	Collection<Sound> sounds = soundLoader.getResourcePool().pool();
    	for(Sound s : sounds) {
    		s.update(timeStep);
    	}
    	
    	// Cvar changes, such as console edits, are applied here each update. While muted, the
    	// volume is left at 0.
    	if( !isMuted() && (volume != volumeCvar.getFloatValue()) ) {
    		volume(volumeCvar.getFloatValue());
    	}
    	
    	if( pitch != pitchCvar.getFloatValue() ) {
    		pitch(pitchCvar.getFloatValue());
    	}
    }

	public ResourcePool<Sound> getResourcePool() { return soundLoader.getResourcePool(); }
	public SoundLoader getSoundLoader() { return soundLoader; }

    /**
     * Get the system-wide Gain value.
     *
     * @return the gain value
     */
    public float getVolume() { return volume; }

    /**
     * Check if the sound system is currently muted.
     *
     * @return true if muted, false - if not.
     */
    public boolean isMuted() { return isMuted; }

    /**
     * Mutes the sound system.
     */
    public void mute()
    {
        // The guard stops a second mute from overwriting oldVolume with 0.
        if( !isMuted ) {
            oldVolume = volume;
            isMuted = true;
            // Passing 0 keeps isMuted true and sets the cvar to 0.
            volume(0.0f);
        }
    }

    /**
     * Unmutes the sound system.
     */
    public void unmute()
    {
        // Without an earlier mute this restores oldVolume, which starts at 0.0f.
        isMuted = false;
        volume(oldVolume);
    }

    /**
     * Set the system-wide Gain value.
     *
     * @param v the new volume
     */
    public void volume(float v) 
    { 
        // Any non-zero volume clears the mute; oldVolume is left unchanged.
        if( isMuted && v != 0.0f)
            isMuted = false;

        volume = v;
        // The cvar mirrors volume, so the next update finds no difference.
        volumeCvar.setFloatValue(volume);
        Collection<Sound> sounds = getResourcePool().pool();
    	for(Sound s : sounds) {
    		// Each sound's own volume is replaced by the global value, not scaled by it.
    		s.volume(v);
    	}
    }

    /**
     * Get the system-wide Base Pitch value.
     *
     * @return the base pitch value
     */
    public float getPitch() { return pitch; }

    /**
     * Set the system-wide Base Pitch.
     *
     * @param p the new base pitch
     */
    public void pitch(float p )
    {
        // Only the field and the cvar change; loaded sounds keep their own pitch.
        pitch = p;
        pitchCvar.setFloatValue(pitch);
    }

    /**
     * Get the position of the listener in the world.
     * 
     * @return the listener position
     */
    public Vector2f getListenerPosition() { return position; }

    /**
     * Set the location of the listener in the world.
     *
     * @param position the (x, y) location
     */
    public void setListenerPosition(Vector2f position)
    {
        // The values are copied; the argument object is not kept.
        this.position.set(position);
        // The listener sits at z = 0, the same plane as source positions.
        alListener3f(AL_POSITION, this.position.x, this.position.y, 0.0f);
    }

    /**
     * Get the velocity of the listener in the world.
     * 
     * @return the listener's velocity
     */
    public Vector2f getListenerVelocity() { return velocity; }

    /**
     * Set the velocity of the listener in the world.
     *
     * @param velocity the velocity
     */
    public void setListenerVelocity(Vector2f velocity)
    {
        this.velocity.set(velocity);
        alListener3f(AL_VELOCITY, this.velocity.x, this.velocity.y, 0.0f);
    }

    /**
     * Stops all sounds from playing.
     */
    public void stopAllSounds()
    {
        Collection<Sound> sounds = getResourcePool().pool();
    	for(Sound s : sounds) {
    		s.stop();
    	}
    }
    
    /**
     * One Driver instance is shared by all systems.
     */
    private final static Driver DRIVER = new Driver(new Version(1, 0, 0, 0), ALSoundSystem.class);
    
    @Override
    public Driver getDriver() { return DRIVER; }

	@Override
	public Channel getChannel(SoundChannel channel) {
		Channel result = null;
		
		// ALL has no slot and yields null.
		if( !channel.equals(SoundChannel.ALL)) {
			result = channels[channel.ordinal()];
		}
		
		return result;
	}

	@Override
	public Channel[] getChannels() {
		return channels;
	}
}
