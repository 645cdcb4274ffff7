/*
 * Streams a sound on a background thread. play submits a PlaySound task to a single-thread
 * executor, and that task calls the subclass's updateStream and playStream in a loop until the
 * data ends or it is told to stop. The AtomicBoolean stopStream is the state shared with the
 * worker; pause and stop set it and cancel the task, which interrupts its sleep. Subclasses supply
 * the onPlay, onPause, onStop and onDestroy hooks and do the buffering.
 */
package org.solnotec.sound;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StreamedSound extends Sound {

    private SoundStream stream;

    /**
     * True tells the worker to quit; it starts true, so nothing streams before play.
     */
    private AtomicBoolean stopStream;

    private ExecutorService executorService;

    /**
     * Last submitted task; play checks isDone so that it never starts a second worker while one
     * still runs.
     */
    Future<?> playSoundTask = null;

    protected StreamedSound(SoundStream stream) {
        this.stream = stream;
        stopStream = new AtomicBoolean(true);
        executorService = Executors.newSingleThreadExecutor();
    }

    protected SoundStream getStream() {
        return stream;
    }

    class PlaySound implements Runnable {

        StreamedSound sound;

        PlaySound(StreamedSound sound) {
            this.sound = sound;
        }

        void quiteSleep() throws InterruptedException {
            Thread.sleep(10);
        }

        @Override
        public void run() {
            try {
                boolean eos = false;
                // Each pass sleeps 10 ms, so chunks are refilled and played at most about a
                // hundred times a second, and the final chunk is still played before stop.
                while (sound.keepStreaming() && !eos) {
                    // sleep will control the rate (as desired) while loading
                    // the sound
                    eos = !sound.updateStream();
                    sound.playStream();

                    if (eos) {
                        // stop cancels this same task and interrupts its thread, so the next sleep
                        // throws InterruptedException and run returns.
                        sound.stop();
                    }

                    quiteSleep();
                }
            } catch (InterruptedException ex) {
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private boolean keepStreaming() {
        return !stopStream.get();
    }

    protected void cancelPlaySound() {
        stopStream.set(true);
        if (playSoundTask != null) {
            playSoundTask.cancel(true);
        }
    }

    protected abstract void onPause();

    @Override
    public void pause() {
        cancelPlaySound();
        onPause();
    }

    protected abstract void onPlay();

    @Override
    public void play() {
        if (!isPlaying() && (playSoundTask == null || playSoundTask.isDone())) {
            // clear the stop flag before the task can check it
            stopStream.set(false);
            playSoundTask = executorService.submit(new PlaySound(this));

            onPlay();
        }
    }

    @Override
    public void resume() {
        play();
    }

    protected abstract void onStop();

    @Override
    public void stop() {
        cancelPlaySound();
        onStop();
    }

    @Override
    protected void finalize() {
        destroy();
    }

    protected abstract void onDestroy();

    @Override
    protected void destroy() {
    	try {
    		// The finally block runs stop and onDestroy even when shutdownNow throws, because the
    		// catch's return does not skip it.
    		executorService.shutdownNow();
    	 } catch (Exception ex) {
         	return;
         } finally {
             stop();
             onDestroy();
         }     	
    }

    protected abstract boolean updateStream() throws IOException;

    protected abstract void playStream() throws IOException;

    public abstract void rewind();

    public abstract void fastForward();

    public abstract void seek(int position);

}
