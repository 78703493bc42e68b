/*
 * A small stand-in for the SoundTouch Android library (com.smp.soundtouchandroid), written for
 * this project from its callers. It plays a 16-bit PCM WAV through android.media.AudioTrack,
 * paced in real time, with pitch, tempo and rate applied by plain resampling: all three change
 * the speed (rate * tempo * 2^(pitchSemi / 12)) and the pitch together. A real pitch-keeping
 * time stretch is out of its scope. Tempo and rate are factors, 1 meaning unchanged.
 * run() is the playback loop, which the caller runs on a thread of its own; the listener is
 * called on the main thread.
 */
package com.smp.soundtouchandroid;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SoundStreamAudioPlayer implements Runnable {

    /**
     * How far, in ms, the audio written may run ahead of the wall clock.
     */
    private static final long LEAD_MS = 100;
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final int id;
    private final WavFile wav;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private final AtomicBoolean running = new AtomicBoolean();

    private volatile float tempo;
    private volatile float pitchSemi;
    private volatile float rate = 1f;
    private volatile float leftVolume = 1f;
    private volatile float rightVolume = 1f;
    private volatile OnProgressChangedListener listener;
    private volatile boolean finished;

    // Guarded by lock.
    private boolean paused = true;
    private double seekRequest = -1;
    private boolean flushRequest;

    public SoundStreamAudioPlayer(int id, String fileName, float tempo, float pitchSemi) throws IOException {
        this.id = id;
        this.wav = WavFile.read(fileName);
        this.tempo = tempo;
        this.pitchSemi = pitchSemi;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setRateChange(float rate) {
        this.rate = rate;
    }

    public void setTempoChange(float tempo) {
        this.tempo = tempo;
    }

    public void setPitchSemi(float pitchSemi) {
        this.pitchSemi = pitchSemi;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    /**
     * Moves to percentage (0..1) of the source; shouldFlush drops the audio already queued.
     */
    public void seekTo(double percentage, boolean shouldFlush) {
        synchronized (lock) {
            seekRequest = percentage;
            flushRequest = shouldFlush;
            lock.notifyAll();
        }
    }

    public void start() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    public void pause() {
        synchronized (lock) {
            paused = true;
            lock.notifyAll();
        }
    }

    public boolean isPaused() {
        synchronized (lock) {
            return paused;
        }
    }

    /**
     * Ends playback for good and releases the AudioTrack.
     */
    public void stop() {
        synchronized (lock) {
            finished = true;
            lock.notifyAll();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        if (!running.compareAndSet(false, true)) {
            return;
        }
        int chunkFrames = wav.sampleRate / 50;
        byte[] buffer = new byte[chunkFrames * 2];
        AudioTrack t;
        try {
            int channelMask = AudioFormat.CHANNEL_OUT_MONO;
            int minBuffer = AudioTrack.getMinBufferSize(wav.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
            t = new AudioTrack(AudioManager.STREAM_MUSIC, wav.sampleRate, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, buffer.length * 4), AudioTrack.MODE_STREAM);
            if (t.getState() != AudioTrack.STATE_INITIALIZED) {
                t.release();
                fail("AudioTrack not initialized");
                return;
            }
            t.setStereoVolume(leftVolume, rightVolume);
        } catch (RuntimeException e) {
            fail("AudioTrack failed: " + e);
            return;
        }
        try {
            loop(t, buffer, chunkFrames);
        } catch (RuntimeException e) {
            fail(e.toString());
        } catch (InterruptedException e) {
            finished = true;
        } finally {
            try {
                t.stop();
            } catch (IllegalStateException ignored) {
            }
            t.release();
        }
    }

    private void loop(AudioTrack t, byte[] buffer, int chunkFrames) throws InterruptedException {
        double position = 0;
        boolean playing = false;
        long startNanos = 0;
        long framesOut = 0;
        long lastReport = 0;
        while (true) {
            double seek;
            boolean flush;
            boolean pause;
            synchronized (lock) {
                seek = seekRequest;
                flush = flushRequest;
                seekRequest = -1;
                pause = paused;
            }
            if (finished) {
                return;
            }
            if (seek >= 0) {
                position = seek * wav.frames;
                if (flush) {
                    if (playing) {
                        t.pause();
                        playing = false;
                    }
                    t.flush();
                }
            }
            if (pause) {
                if (playing) {
                    t.pause();
                    playing = false;
                }
                synchronized (lock) {
                    while (paused && !finished && seekRequest < 0) {
                        lock.wait();
                    }
                }
                continue;
            }
            if (!playing) {
                t.play();
                playing = true;
                startNanos = System.nanoTime();
                framesOut = 0;
            }
            double speed = rate * tempo * Math.pow(2, pitchSemi / 12.0);
            int n = wav.render(position, speed, buffer, chunkFrames);
            if (n == 0) {
                // Lets the audio already written play out, then waits for a seek or start.
                sleep(aheadMillis(framesOut, startNanos));
                synchronized (lock) {
                    if (seekRequest < 0) {
                        paused = true;
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTrackEnd(id);
                    }
                });
                continue;
            }
            t.write(buffer, 0, n * 2);
            position += n * speed;
            framesOut += n;
            // AudioTrack.write blocks on a device once its buffer is full; where it does not,
            // the frames written set the pace.
            long ahead = aheadMillis(framesOut, startNanos);
            if (ahead > LEAD_MS) {
                sleep(ahead - LEAD_MS);
            }
            long now = System.nanoTime() / 1000000L;
            if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                lastReport = now;
                final double percentage = Math.min(1, position / wav.frames);
                final long millis = (long) (position * 1000 / wav.sampleRate);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressChanged(id, percentage, millis);
                    }
                });
            }
        }
    }

    private long aheadMillis(long framesOut, long startNanos) {
        return framesOut * 1000 / wav.sampleRate - (System.nanoTime() - startNanos) / 1000000L;
    }

    private static void sleep(long millis) throws InterruptedException {
        if (millis > 0) {
            Thread.sleep(millis);
        }
    }

    private void fail(final String msg) {
        finished = true;
        LogUtils.w(msg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExceptionThrown(msg);
            }
        });
    }
}
