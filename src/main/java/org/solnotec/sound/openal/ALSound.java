/*
 * Wraps one OpenAL source. Construction generates the source and sets its defaults, then an
 * optional ALBuffer is bound to it. Each control method forwards to the source by its id.
 * Position, velocity and direction are cached in fields for the getters, while volume, pitch,
 * looping and play state are read back from OpenAL on each query.
 */
package org.solnotec.sound.openal;

import static org.lwjgl.openal.AL10.*;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;
import org.solnotec.core.TimeStep;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.sound.Sound;
import org.solnotec.sound.SoundInfo;

public class ALSound extends Sound
{
    private Vector2f position;
    private Vector2f velocity;
    private Vector2f direction;
	/**
	 * Stays null until setBuffer runs; while it is null, getSoundInfo reports zeros.
	 */
	private ALBuffer buffer = null;
    private IntBuffer source;

    public ALSound()
    {
    	setup();
    }
    
    public ALSound(ALBuffer buffer)
    {
    	// The source must exist before setBuffer binds a buffer to it, so the no-arg constructor
    	// runs first.
    	this();
    	setBuffer(buffer);
    }
    
    void setBuffer(ALBuffer buffer) {
    	this.buffer = buffer;
    	// Only the first buffer id is attached, even when the ALBuffer holds several.
    	alSourcei(getSource(), AL_BUFFER, buffer.getBuffer());
    }
    
    ALBuffer getBuffer() {
    	return buffer;
    }
    
    private void setup()
    {
        // Setup the source
        source = BufferUtils.createIntBuffer(1);
        alGenSources(source);
        // In relative mode, OpenAL treats the source position as an offset from the listener.
        alSourcei(getSource(), AL_SOURCE_RELATIVE, AL_TRUE);
        alSourcef(getSource(), AL_MIN_GAIN, 0.3f);
        alSourcef(getSource(), AL_CONE_OUTER_GAIN, 1.0f);
        alSourcef(getSource(), AL_PITCH, 1.0f);
        
        // Set the properties
        setPosition(Vector2f.ZERO_VECTOR);
        setVelocity(Vector2f.ZERO_VECTOR);
        // These calls come after alGenSources because each one writes to the new source; they also
        // fill the cached vector fields.
        setDirection(Vector2f.ZERO_VECTOR);
    }
    
    IntBuffer getSourcePtr()
    {
    	return source;
    }
    
    int getSource() { 
    	return source.get(0);
    }

	public void update(TimeStep timeStep) {}

	protected void destroy() {
		stop();
		AL10.alDeleteSources(getSourcePtr());
		// The source is stopped before it is deleted; only the source is released here, not the
		// ALBuffer.
		getSourcePtr().clear();
	}

	@Override public SoundInfo getSoundInfo()
	{
		SoundInfo info = null;
		if( buffer != null ) {
			info = new SoundInfo(buffer.size(), buffer.frequency());
		} else {
			info = new SoundInfo(0, 0);
		}
		return info;
	}

	private boolean checkALState(int alState) 
	{
		 if( alGetSourcei(getSource(), AL_SOURCE_STATE) == alState )	return true;
		 return false;
	}
	
	@Override public boolean isLooping() { return alGetSourcei(getSource(), AL_LOOPING) == AL_TRUE; }
	@Override public boolean isPaused() { return checkALState( AL_PAUSED ); }
	@Override public boolean isPlaying() { return checkALState( AL_PLAYING ); } 
	@Override public boolean isStopped() { return checkALState( AL_STOPPED ); }
	
	@Override
	public void loop(boolean loop) { 
		alSourcei(getSource(), AL_LOOPING, (loop)?(AL_TRUE):(AL_FALSE));
	}

	@Override
	public void pause() {
		alSourcePause(getSource());
	}

	@Override
	public void play() {
		// The guard is needed because alSourcePlay on a playing source restarts it from the
		// beginning; a paused source continues where it left off.
		if(!this.isPlaying()) { alSourcePlay(getSource()); }
	}

	@Override
	public void resume() {
		play();
	}

	@Override
	public void stop() 
	{
		alSourceStop(getSource());
		// Rewinding a stopped source moves it to AL_INITIAL, so the next play starts from the
		// beginning and isStopped then reports false.
		alSourceRewind(getSource());
	}
	
	@Override 
	public float getProgress()	{ return 0.0f; }

	@Override
	public Vector2f getPosition() {
		return position;
	}
	
	@Override
	public Vector2f getDirection() {
		return direction;
	}
	
	@Override
	public Vector2f getVelocity() {
		return velocity;
	}

	@Override
	public void setDirection(Vector2f direction)
	{
		this.direction = direction;
		// Unlike position and velocity, the z component here is fixed at 1.0 instead of 0.0.
		alSource3f(getSource(), AL_DIRECTION, direction.x, direction.y, 1.0f);
	}
	
	@Override
	public void setVelocity(Vector2f velocity) { 
		this.velocity = velocity;
		alSource3f(getSource(), AL_VELOCITY, velocity.x, velocity.y, 0.0f);
	}
	
	@Override
	public void setPosition(final Vector2f position) {
		this.position = position;
		alSource3f(getSource(), AL_POSITION, position.x, position.y, 0.0f);
	}

	@Override
	public float getVolume() {
		return alGetSourcef(getSource(), AL_GAIN );
	}

	@Override
	public void volume(float volume) {
		alSourcef(getSource(), AL_GAIN, volume );
	}
	
	@Override
	public float getPitch() {
		return alGetSourcef(getSource(), AL_PITCH );
	}

	@Override
	public void pitch(float p) {
		alSourcef(getSource(), AL_PITCH, p );
	}
}
