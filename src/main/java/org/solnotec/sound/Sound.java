/*
 * Abstract contract for a playable, positioned sound resource: volume and pitch, playback state
 * and controls (play, pause, resume, stop, looping, progress), 2D position, velocity and
 * direction, and a SoundInfo. Every member is abstract, so all behaviour comes from subclasses;
 * StreamedSound is one, and it runs play, pause, resume and stop through a background streaming
 * task.
 */
package org.solnotec.sound;

import org.solnotec.core.TimeStep;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.Resource;

public abstract class Sound extends Resource {

    public abstract void update(TimeStep time);

    protected abstract void destroy();

    // Volume
    public abstract void volume(float volume);

    public abstract float getVolume();

    // Pitch
    public abstract void pitch(float pitch);

    public abstract float getPitch();

    // Playback State
    public abstract boolean isPlaying();

    public abstract boolean isStopped();

    public abstract boolean isPaused();

    public abstract void loop(boolean loop);

    public abstract boolean isLooping();

    public abstract void play();

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract float getProgress();

    // Misc
    public abstract void setPosition(Vector2f position);

    public abstract Vector2f getPosition();

    public abstract void setVelocity(Vector2f velocity);

    public abstract Vector2f getVelocity();

    public abstract void setDirection(Vector2f direction);

    public abstract Vector2f getDirection();

    // Info
    public abstract SoundInfo getSoundInfo();

}
