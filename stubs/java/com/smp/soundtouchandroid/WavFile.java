/*
 * Part of a small stand-in for the SoundTouch Android library (com.smp.soundtouchandroid),
 * written for this project: a mono 16-bit PCM WAV held in memory, rendered at a speed factor by
 * linear interpolation, and the header of a WAV file.
 */
package com.smp.soundtouchandroid;

import java.io.IOException;
import java.io.RandomAccessFile;

class WavFile {

    static final int HEADER_SIZE = 44;

    final int sampleRate;
    final int frames;
    private final short[] samples;

    private WavFile(int sampleRate, short[] samples) {
        this.sampleRate = sampleRate;
        this.samples = samples;
        this.frames = samples.length;
    }

    /**
     * Reads a WAV as IdealRecorder writes it: a 44-byte header, then mono 16-bit PCM.
     */
    static WavFile read(String path) throws IOException {
        byte[] b;
        RandomAccessFile f = new RandomAccessFile(path, "r");
        try {
            b = new byte[(int) f.length()];
            f.readFully(b);
        } finally {
            f.close();
        }
        if (b.length < HEADER_SIZE || !"RIFF".equals(ascii(b, 0)) || !"WAVE".equals(ascii(b, 8))) {
            throw new IOException("not a WAV file: " + path);
        }
        short[] samples = new short[(b.length - HEADER_SIZE) / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) le16(b, HEADER_SIZE + i * 2);
        }
        return new WavFile(le32(b, 24), samples);
    }

    /**
     * Writes up to maxFrames frames, as little-endian 16-bit PCM, of the source read from frame
     * position onwards, advancing speed source frames per frame written (speed 2 halves the
     * length and raises the pitch an octave). Returns the frames written, 0 at the end.
     */
    int render(double position, double speed, byte[] out, int maxFrames) {
        int n = 0;
        while (n < maxFrames) {
            double p = position + n * speed;
            if (p >= frames) {
                break;
            }
            int i = (int) p;
            double frac = p - i;
            int j = Math.min(i + 1, frames - 1);
            int a = samples[i];
            int v = (int) Math.round(a + (samples[j] - a) * frac);
            out[n * 2] = (byte) v;
            out[n * 2 + 1] = (byte) (v >> 8);
            n++;
        }
        return n;
    }

    static byte[] header(long dataLength, int sampleRate) {
        byte[] h = new byte[HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, (int) (dataLength + 36));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, sampleRate);
        putInt(h, 28, sampleRate * 2);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static String ascii(byte[] b, int off) {
        return new String(new char[]{(char) b[off], (char) b[off + 1], (char) b[off + 2], (char) b[off + 3]});
    }

    private static int le16(byte[] b, int off) {
        return (short) ((b[off] & 0xff) | (b[off + 1] << 8));
    }

    private static int le32(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | b[off + 3] << 24;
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
}
