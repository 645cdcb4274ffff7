/*
 * The streamed counterpart of the silent placeholder sound. It passes the given stream to
 * StreamedSound, then overrides the stream, lifecycle and playback methods with no-ops or fixed
 * returns. The overridden stream methods do nothing here.
 */
package org.solnotec.sound.dummy;

import org.solnotec.core.TimeStep;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.sound.SoundInfo;
import org.solnotec.sound.SoundStream;
import org.solnotec.sound.StreamedSound;

public class DummyStreamedSound extends StreamedSound
{
	/**
	 * The stream may be null, as the dummy loader passes it, and goes straight to the superclass
	 * constructor.
	 */
	public DummyStreamedSound(SoundStream stream) { super(stream); }
	
	@Override public void rewind() {}
	@Override public void fastForward() {}
	@Override public void seek(int position) {}
	/**
	 * Always reports false without touching any stream.
	 */
	@Override protected boolean updateStream() { return false; }
	@Override protected void playStream() {}
	
	/**
	 * A fresh zero-valued SoundInfo is made on each call.
	 */
	@Override public SoundInfo getSoundInfo() { return new SoundInfo(0, 0); }
	@Override protected void onDestroy() {}
	@Override protected void onPause() {}
	@Override protected void onPlay() {}
	@Override protected void onStop() {}
	@Override public void loop(boolean shouldLoop) {}
	@Override public boolean isLooping() { return false; }

	@Override public void pause() {}
	@Override public boolean isPaused() { return false; }

	@Override public void resume() {}
	@Override public boolean isStopped() { return false; }

	@Override public void play() {}
	@Override public boolean isPlaying() { return false; }

	@Override public void stop() {}
	/**
	 * Progress stays 0.0 because playback never advances.
	 */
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
