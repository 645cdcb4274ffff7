/*
 * Subsystem contract for global audio: master volume, pitch and mute, stopping every sound, the
 * listener's position and velocity, and access to the sound pool, the loader and the channels
 * looked up by SoundChannel.
 */
package org.solnotec.sound;

import org.solnotec.core.SubSystem;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.ResourcePool;

public interface SoundSystem extends SubSystem {

    void stopAllSounds();

    void volume(float volume);

    float getVolume();

    void pitch(float pitch);

    float getPitch();

    void mute();

    void unmute();

    boolean isMuted();

    ResourcePool<Sound> getResourcePool();

    SoundLoader getSoundLoader();

    void setListenerPosition(Vector2f position);

    Vector2f getListenerPosition();

    void setListenerVelocity(Vector2f velocity);

    Vector2f getListenerVelocity();

    Channel[] getChannels();

    Channel getChannel(SoundChannel channelType);

}
