package org.solnotec.sound.openal;

import java.io.IOException;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.Util;
import org.solnotec.core.TimeStep;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.sound.SoundInfo;
import org.solnotec.sound.SoundStream;
import org.solnotec.sound.StreamedSound;

/**
 * Plays a SoundStream through one OpenAL source by cycling a fixed set of buffers. Position,
 * volume and play state go to the wrapped ALSound, but the looping flag is kept here.
 */
public class ALStreamedSound extends StreamedSound {
	/**
	 * Two buffers let one play while the other is refilled.
	 */
	private static final int NUM_BUFFERS = 2;

	private ALBuffer buffers = null;
	private ALSound sound = new ALSound();
	/**
	 * loop() changes only this field, and updateStream reads it through isLooping() once the
	 * stream reaches its end.
	 */
	private boolean loop = sound.isLooping();
	private byte[] buffer;

	public ALStreamedSound(final SoundStream stream) throws IOException {
		super(stream);
		// Each read fills at most the stream's buffer size, so that size sets how much data goes
		// into one OpenAL buffer.
		buffer = new byte[stream.getBufferSize()];
		initBuffers();
	}

	private void initBuffers() {
		buffers = new ALBuffer(NUM_BUFFERS);
		Util.checkALError();
	}

	private int getSource() {
		return sound.getSource();
	}

	@Override
	public void update(final TimeStep timeStep) {
		sound.update(timeStep);
	}

	/**
	 * Unqueues one buffer for each one the source reports as processed, so only buffers not yet
	 * played stay queued.
	 */
	private void drainQueue() {
		IntBuffer buffer = BufferUtils.createIntBuffer(1);
		int processed = AL10.alGetSourcei(getSource(), AL10.AL_BUFFERS_PROCESSED);
		while (processed > 0) {
			AL10.alSourceUnqueueBuffers(getSource(), buffer);
			processed--;
		}
	}

	@Override
	public void fastForward() {
	}

	@Override
	public float getProgress() {
		return 0;
	}

	@Override
	protected void onDestroy() {
		sound.destroy();
		buffers.delete();
	}

	@Override
	protected void onPause() {
		sound.pause();
	}

	@Override
	protected void onPlay() {
		sound.play();
	}

	@Override
	protected void onStop() {
		sound.stop();
		// unqueue the processed buffers and detach all buffers from the source
		drainQueue();
		AL10.alSourcei(getSource(), AL10.AL_BUFFER, 0);
		try {
			// Resetting the stream makes the next playStream read from the start. A failed reset
			// is ignored, so stopping never throws.
			getStream().reset();
		} catch (IOException e) {
			// NOP
		}
	}

	@Override
	public void rewind() {
		stop();
	}

	@Override
	public void seek(final int position) {
		// Not implemented
	}

	@Override
	protected void playStream() throws IOException {
		// Keeps a second call from queueing the buffer pair again while the source is already
		// playing.
		if (isPlaying()) return;

		final SoundStream stream = getStream();
		// read the first two buffers of data, assign them to individual buffers
		// and queue them. THEN hit play.
		for (int i = 0; i < NUM_BUFFERS; i++) {
			final int bytesRead = stream.read(buffer);
			// A sound shorter than both buffers queues only the first. If not even that one can
			// be filled, nothing is queued and the source is not started.
			if (!buffers.setBufferData(i, stream.getDecodeInfo(), buffer, bytesRead)) {
				if (i == 0) return;
				break;
			}
			// queue each buffer. We unqueue them in updateStream()
			AL10.alSourceQueueBuffers(getSource(), buffers.getBuffer(i));
		}
		// hit play, the updateStream method should take care of the rest.
		AL10.alSourcePlay(getSource());

	}


	@Override
	protected boolean updateStream() throws IOException {
		final SoundStream stream = getStream();
		// Only processed buffers are recycled: each is unqueued, refilled and queued again at the
		// tail, one per pass of the loop.
		int numBuffers = AL10.alGetSourcei(getSource(), AL10.AL_BUFFERS_PROCESSED);
		boolean hasMoreInBuffer = true;

		while (numBuffers > 0 ) {
			ALBuffer buffer = new ALBuffer(BufferUtils.createIntBuffer(1));
			AL10.alSourceUnqueueBuffers(getSource(), buffer.getBufferPtr());

			if (!getStream().isEos()) {
				final int bytesRead = stream.read(this.buffer);
				// again, queue what we dequeued, unless the stream had nothing left for it.
				if (buffer.setBufferData(0, stream.getDecodeInfo(), this.buffer, bytesRead)) {
					AL10.alSourceQueueBuffers(getSource(), buffer.getBufferPtr());
				}

			} else if (isLooping()) {
				// With looping on at end of stream, rewind stops and resets the stream, then play
				// starts it again from the beginning.
				rewind();
				play();
			} else {
				hasMoreInBuffer = false;// signals that the playback is complete

			}
			numBuffers--;
		}

		// False only when the stream ended while looping was off.
		return hasMoreInBuffer;
	}

	@Override
	public Vector2f getDirection() {
		return sound.getDirection();
	}

	@Override
	public Vector2f getPosition() {
		return sound.getPosition();
	}

	@Override
	public SoundInfo getSoundInfo() {
		return sound.getSoundInfo();
	}

	@Override
	public Vector2f getVelocity() {
		return sound.getVelocity();
	}

	@Override
	public float getVolume() {
		return sound.getVolume();
	}

	@Override
	public boolean isLooping() {
		return loop;
	}

	@Override
	public boolean isPaused() {
		return sound.isPaused();
	}

	@Override
	public boolean isPlaying() {
		return sound.isPlaying();
	}

	@Override
	public boolean isStopped() {
		return sound.isStopped();
	}

	@Override
	public void loop(final boolean loop) {
		this.loop = loop;
	}

	@Override
	public void setDirection(final Vector2f direction) {
		sound.setDirection(direction);
	}

	@Override
	public void setPosition(final Vector2f position) {
		sound.setPosition(position);
	}

	@Override
	public void setVelocity(final Vector2f velocity) {
		sound.setVelocity(velocity);
	}

	@Override
	public void volume(final float volume) {
		sound.volume(volume);
	}

	@Override
	public float getPitch() {
		return sound.getPitch();
	}

	@Override
	public void pitch(float p) {
		sound.pitch(p);
	}
}
