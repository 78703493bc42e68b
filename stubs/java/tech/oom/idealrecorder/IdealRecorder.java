/*
 * A small stand-in for the IdealRecorder library (tech.oom.idealrecorder), written for this
 * project from its callers. It records 16-bit PCM through android.media.AudioRecord on a
 * background thread into a WAV file and reports to the StatusListener on the main thread.
 * init(Context) must be called once (the Application does) before start().
 */
package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;

import java.io.IOException;
import java.io.RandomAccessFile;

import tech.oom.idealrecorder.utils.Log;

public class IdealRecorder {

    private static final String TAG = "IdealRecorder";
    private static final int HEADER_SIZE = 44;

    private static IdealRecorder instance = new IdealRecorder();

    private Handler mainHandler;
    private RecordConfig recordConfig;
    private long maxRecordTime;
    private long volumeInterval;
    private String recordFilePath;
    private StatusListener statusListener;
    private volatile RecordTask currentTask;

    private IdealRecorder() {
    }

    public static IdealRecorder getInstance() {
        return instance;
    }

    public void init(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public IdealRecorder setRecordConfig(RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
        return this;
    }

    /**
     * Milliseconds after which a take stops by itself.
     */
    public IdealRecorder setMaxRecordTime(long maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
        return this;
    }

    /**
     * Milliseconds of recorded audio between two onRecoding calls.
     */
    public IdealRecorder setVolumeInterval(long volumeInterval) {
        this.volumeInterval = volumeInterval;
        return this;
    }

    public IdealRecorder setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public boolean isRecording() {
        RecordTask task = currentTask;
        return task != null && task.running;
    }

    /**
     * Starts a take with the settings given so far (the caller checks that none is running); false
     * when the microphone cannot be opened (then onRecordError follows).
     */
    public boolean start() {
        RecordTask task = new RecordTask(recordConfig, recordFilePath, maxRecordTime,
                volumeInterval, statusListener);
        if (!task.open()) {
            return false;
        }
        currentTask = task;
        new Thread(task, "IdealRecorder").start();
        return true;
    }

    /**
     * Ends the take; the file is finished on the recording thread, then onStopRecording and
     * onFileSaveSuccess (or onFileSaveFailed) follow.
     */
    public void stop() {
        RecordTask task = currentTask;
        if (task != null) {
            task.running = false;
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private class RecordTask implements Runnable {
        private final RecordConfig config;
        private final String path;
        private final long maxTime;
        private final long interval;
        private final StatusListener listener;
        private AudioRecord audioRecord;
        private int bufferSamples;
        volatile boolean running;

        RecordTask(RecordConfig config, String path, long maxTime, long interval, StatusListener listener) {
            this.config = config;
            this.path = path;
            this.maxTime = maxTime;
            this.interval = interval;
            this.listener = listener;
        }

        boolean open() {
            try {
                int minBuffer = AudioRecord.getMinBufferSize(config.sampleRate, config.channelConfig, config.audioFormat);
                // 50 ms of samples per read.
                bufferSamples = config.sampleRate / 20;
                audioRecord = new AudioRecord(config.audioSource, config.sampleRate, config.channelConfig,
                        config.audioFormat, Math.max(minBuffer, bufferSamples * 2 * 2));
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    audioRecord.release();
                    error(AudioRecord.ERROR, "AudioRecord not initialized");
                    return false;
                }
            } catch (Exception e) {
                error(AudioRecord.ERROR, "AudioRecord failed: " + e);
                return false;
            }
            running = true;
            return true;
        }

        @Override
        public void run() {
            RandomAccessFile out;
            try {
                out = new RandomAccessFile(path, "rw");
                out.setLength(0);
                out.write(new byte[HEADER_SIZE]);
            } catch (IOException e) {
                Log.w(TAG, "cannot open " + path + ": " + e);
                running = false;
                audioRecord.release();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFileSaveFailed(path);
                    }
                });
                return;
            }
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                running = false;
                audioRecord.release();
                closeQuietly(out);
                error(AudioRecord.ERROR_INVALID_OPERATION, "startRecording failed: " + e);
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStartRecording();
                }
            });

            boolean writeOk = true;
            long maxSamples = maxTime * config.sampleRate / 1000;
            long totalSamples = 0;
            long nextTick = interval;
            short[] buffer = new short[bufferSamples];
            byte[] bytes = new byte[bufferSamples * 2];
            long startTime = System.nanoTime();
            while (running && totalSamples < maxSamples) {
                int want = (int) Math.min(buffer.length, maxSamples - totalSamples);
                int read = audioRecord.read(buffer, 0, want);
                if (read < 0) {
                    error(read, "AudioRecord read failed");
                    break;
                }
                if (read == 0) {
                    sleep(5);
                    continue;
                }
                for (int i = 0; i < read; i++) {
                    bytes[i * 2] = (byte) buffer[i];
                    bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
                }
                try {
                    out.write(bytes, 0, read * 2);
                } catch (IOException e) {
                    Log.w(TAG, "write failed: " + e);
                    writeOk = false;
                    break;
                }
                totalSamples += read;

                final short[] data = new short[read];
                System.arraycopy(buffer, 0, data, 0, read);
                final int length = read;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRecordData(data, length);
                    }
                });

                final long duration = totalSamples * 1000 / config.sampleRate;
                if (duration >= nextTick) {
                    nextTick = (duration / interval + 1) * interval;
                    final int volume = volume(buffer, read);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRecoding(volume, duration);
                        }
                    });
                }
                // AudioRecord.read blocks in real time on a device; where it does not, the
                // samples set the pace (wall clock, not SystemClock, which a test may drive).
                long ahead = duration - (System.nanoTime() - startTime) / 1000000L;
                if (ahead > 0) {
                    sleep(ahead);
                }
            }
            running = false;
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop failed: " + e);
            }
            audioRecord.release();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStopRecording();
                }
            });

            try {
                if (writeOk) {
                    out.seek(0);
                    out.write(wavHeader(totalSamples * 2, config.sampleRate));
                }
                out.close();
            } catch (IOException e) {
                Log.w(TAG, "finishing " + path + " failed: " + e);
                writeOk = false;
                closeQuietly(out);
            }
            final boolean saved = writeOk;
            post(new Runnable() {
                @Override
                public void run() {
                    if (saved) {
                        listener.onFileSaveSuccess(path);
                    } else {
                        listener.onFileSaveFailed(path);
                    }
                }
            });
        }

        private void error(final int code, final String msg) {
            Log.w(TAG, msg);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordError(code, msg);
                }
            });
        }
    }

    /**
     * Level of the samples in dB over one unit (0 for silence, about 90 at full scale).
     */
    private static int volume(short[] buffer, int length) {
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (double) buffer[i] * buffer[i];
        }
        double mean = sum / length;
        return mean < 1 ? 0 : (int) (10 * Math.log10(mean));
    }

    private static byte[] wavHeader(long dataLength, int sampleRate) {
        int byteRate = sampleRate * 2;
        byte[] h = new byte[HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, (int) (dataLength + 36));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    private static void closeQuietly(RandomAccessFile f) {
        try {
            f.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * What to record: source, rate, channels and encoding (mono 16-bit PCM is what gets written).
     */
    public static class RecordConfig {
        private int audioSource;
        private int sampleRate;
        private int channelConfig;
        private int audioFormat;

        public RecordConfig setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public RecordConfig setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public RecordConfig setChannelConfig(int channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        public RecordConfig setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }
    }
}
