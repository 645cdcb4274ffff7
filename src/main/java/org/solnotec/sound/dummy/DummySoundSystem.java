/*
 * A sound system that plays nothing but still keeps a per-channel table. It fills the channel
 * array at construction and serves lookups from it. Every other operation is a no-op or returns a
 * fixed value. Channel objects are the only state it holds.
 */
package org.solnotec.sound.dummy;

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

/**
 *  This sound system doesn't load any sounds nor perform
 *  any sound functions! It does however still handle channels.
 */
public class DummySoundSystem implements SoundSystem
{
	/**
	 * Sized by the ordinal of ALL, so there is one slot for each SoundChannel constant declared
	 * before ALL; for example, if ALL is the fifth constant, its ordinal 4 gives four slots.
	 */
	Channel[] channels = new Channel[SoundChannel.ALL.ordinal()];
	
	public DummySoundSystem()
	{
		for(int i = 0; i < channels.length; i++) {
			channels[i] = new Channel(1.0f);
		}
	}
	
	@Override public Driver getDriver() { 
		// A new Driver is built on every call.
		return new Driver(new Version(1,0,0,0), DummySoundSystem.class); 
	}
	
	@Override public void init(Kernel kernel) throws MyriadException {}
	@Override public void shutdown() throws MyriadException	{}
	@Override public void update(TimeStep timeStep) throws MyriadException {}

	/**
	 * Both the pool and the loader come back as null here, so callers cannot assume either exists.
	 */
	@Override public ResourcePool<Sound> getResourcePool() { return null; }
	@Override public SoundLoader getSoundLoader() { return null; }
	
	@Override public float getVolume() { return 0.0f; }
	@Override public boolean isMuted() { return false; }
	@Override public void mute() {}
	@Override public void unmute() {}
	@Override public void volume(float v) {}

	@Override public float getPitch() { return 0.0f; }
	@Override public void pitch(float p) {}

	@Override public Vector2f getListenerPosition() { return Vector2f.ZERO_VECTOR; }
	@Override public void setListenerPosition(Vector2f position) {}

	@Override public Vector2f getListenerVelocity() { return Vector2f.ZERO_VECTOR; }
	@Override public void setListenerVelocity(Vector2f velocity) {}
	
	@Override public void stopAllSounds() {}
	
	@Override
	public Channel getChannel(SoundChannel channel) {
		// ALL has no slot of its own and maps to null; any other channel indexes the array by its
		// ordinal.
		return (channel.equals(SoundChannel.ALL))?(null):(channels[channel.ordinal()]);
	}
	
	@Override
	public Channel[] getChannels() { return channels; }
}
