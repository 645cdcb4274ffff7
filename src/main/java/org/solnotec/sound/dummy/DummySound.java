/*
 * Stands in for a playable sound when no audio backend is used: every control call returns at once
 * without effect, and every query reports a fixed idle value, so code driving a Sound can run
 * unchanged.
 */
package org.solnotec.sound.dummy;

import org.solnotec.core.TimeStep;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.sound.Sound;
import org.solnotec.sound.SoundInfo;

/** 
 *  Sound that does nothing and reports empty values.
 */
public class DummySound extends Sound
{
	/**
	 * A new SoundInfo with both values zero is built on each call rather than shared.
	 */
	@Override public SoundInfo getSoundInfo() { return new SoundInfo(0, 0); }

	@Override protected void destroy() {}
	@Override public void loop(boolean shouldLoop) {}
	@Override public boolean isLooping() { return false; }

	@Override public void pause() {}
	/**
	 * The paused, stopped and playing queries all return false, so the sound never reports any
	 * state, whatever was called before.
	 */
	@Override public boolean isPaused() { return false; }

	@Override public void resume() {}
	@Override public boolean isStopped() { return false; }

	@Override public void play() {}
	@Override public boolean isPlaying() { return false; }

	@Override public void stop() {}
	@Override public float getProgress() { return 0.0f; }

	@Override public Vector2f getDirection() { return Vector2f.ZERO_VECTOR; }
	@Override public Vector2f getPosition() {  return Vector2f.ZERO_VECTOR; }
	@Override public Vector2f getVelocity() { return Vector2f.ZERO_VECTOR; }

	@Override public void setDirection(Vector2f direction) {}
	@Override public void setPosition(Vector2f position) {}
	@Override public void setVelocity(Vector2f velocity) {}

	@Override public float getVolume() { return 0.0f; }
	@Override public void volume(float volume) {}

	@Override public float getPitch() { return 0.0f; }
	@Override public void pitch(float p) {}

	@Override public void update(TimeStep timeStep) {}
}
