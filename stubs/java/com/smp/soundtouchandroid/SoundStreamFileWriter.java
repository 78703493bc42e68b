/*
 * A small stand-in for the SoundTouch Android library (com.smp.soundtouchandroid), written for
 * this project from its callers. It renders a 16-bit PCM WAV into a new WAV file with tempo, pitch
 * and rate applied by plain resampling, as SoundStreamAudioPlayer plays it (speed
 * rate * tempo * 2^(pitchSemi / 12); a faster effect gives a shorter file). A real pitch-keeping
 * time stretch is out of its scope. Each writer renders once: run() waits on its thread until
 * start() (which may come first) and then renders; the listener is called on the main thread.
 */
package com.smp.soundtouchandroid;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SoundStreamFileWriter implements Runnable {

    private static final int CHUNK_FRAMES = 4096;

    private final int id;
    private final WavFile wav;
    private final String outFileName;
    private final float tempo;
    private final float pitchSemi;
    private volatile float rate = 1f;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private volatile OnProgressChangedListener listener;
    private volatile boolean finished;

    // Guarded by lock.
    private boolean requested;
    private boolean stopped;

    public SoundStreamFileWriter(int id, String fileName, String outFileName, float tempo, float pitchSemi) throws IOException {
        this.id = id;
        this.wav = WavFile.read(fileName);
        this.outFileName = outFileName;
        this.tempo = tempo;
        this.pitchSemi = pitchSemi;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setRateChange(float rate) {
        this.rate = rate;
    }

    public void start() {
        synchronized (lock) {
            requested = true;
            lock.notifyAll();
        }
    }

    /**
     * Ends a render under way (its end is reported as track -1) and any render to come.
     */
    public void stop() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }

    /**
     * True once the last render asked for has ended.
     */
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        try {
            synchronized (lock) {
                while (!requested && !stopped) {
                    lock.wait();
                }
                requested = false;
                if (stopped) {
                    return;
                }
            }
            render();
        } catch (InterruptedException e) {
            finished = true;
        }
    }

    private void render() {
        double speed = rate * tempo * Math.pow(2, pitchSemi / 12.0);
        byte[] buffer = new byte[CHUNK_FRAMES * 2];
        long framesOut = 0;
        double position = 0;
        int lastPercent = -1;
        boolean aborted = false;
        try {
            RandomAccessFile out = new RandomAccessFile(outFileName, "rw");
            try {
                out.setLength(0);
                out.write(new byte[WavFile.HEADER_SIZE]);
                while (true) {
                    synchronized (lock) {
                        aborted = stopped;
                    }
                    if (aborted) {
                        break;
                    }
                    int n = wav.render(position, speed, buffer, CHUNK_FRAMES);
                    if (n == 0) {
                        break;
                    }
                    out.write(buffer, 0, n * 2);
                    position += n * speed;
                    framesOut += n;
                    final double percentage = Math.min(1, position / wav.frames);
                    if ((int) (percentage * 100) != lastPercent) {
                        lastPercent = (int) (percentage * 100);
                        final long millis = (long) (position * 1000 / wav.sampleRate);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressChanged(id, percentage, millis);
                            }
                        });
                    }
                }
                out.seek(0);
                out.write(WavFile.header(framesOut * 2, wav.sampleRate));
            } finally {
                out.close();
            }
        } catch (final IOException e) {
            finished = true;
            LogUtils.w("writing " + outFileName + " failed: " + e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onExceptionThrown(e.toString());
                }
            });
            return;
        }
        finished = true;
        final int track = aborted ? -1 : id;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTrackEnd(track);
            }
        });
    }
}
