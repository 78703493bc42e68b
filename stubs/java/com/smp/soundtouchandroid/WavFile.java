/*
 * Part of a small stand-in for the SoundTouch Android library (com.smp.soundtouchandroid),
 * written for this project: a 16-bit PCM WAV held in memory, rendered at a speed factor by
 * linear interpolation, and the header of a WAV file.
 */
package com.smp.soundtouchandroid;

import java.io.IOException;
import java.io.RandomAccessFile;

class WavFile {

    static final int HEADER_SIZE = 44;

    final int sampleRate;
    final int channels;
    final int frames;
    private final short[] samples;

    private WavFile(int sampleRate, int channels, short[] samples) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.samples = samples;
        this.frames = samples.length / channels;
    }

    /**
     * Reads a 16-bit PCM WAV, mono or stereo.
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
        if (b.length < 12 || !"RIFF".equals(ascii(b, 0)) || !"WAVE".equals(ascii(b, 8))) {
            throw new IOException("not a WAV file: " + path);
        }
        int format = 0, channels = 0, sampleRate = 0, bits = 0;
        int dataOffset = -1, dataLength = 0;
        int pos = 12;
        while (pos + 8 <= b.length) {
            String id = ascii(b, pos);
            int size = le32(b, pos + 4);
            int body = pos + 8;
            if ("fmt ".equals(id) && body + 16 <= b.length) {
                format = le16(b, body);
                channels = le16(b, body + 2);
                sampleRate = le32(b, body + 4);
                bits = le16(b, body + 14);
            } else if ("data".equals(id)) {
                dataOffset = body;
                dataLength = size < 0 || body + size > b.length ? b.length - body : size;
                break;
            }
            if (size < 0) {
                break;
            }
            pos = body + size + (size & 1);
        }
        if (format != 1 || bits != 16 || channels < 1 || channels > 2 || sampleRate <= 0 || dataOffset < 0) {
            throw new IOException("unsupported WAV (16-bit PCM mono or stereo only): " + path);
        }
        int count = dataLength / (2 * channels) * channels;
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            samples[i] = (short) le16(b, dataOffset + i * 2);
        }
        return new WavFile(sampleRate, channels, samples);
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
            for (int c = 0; c < channels; c++) {
                int a = samples[i * channels + c];
                int v = (int) Math.round(a + (samples[j * channels + c] - a) * frac);
                int o = (n * channels + c) * 2;
                out[o] = (byte) v;
                out[o + 1] = (byte) (v >> 8);
            }
            n++;
        }
        return n;
    }

    static byte[] header(long dataLength, int sampleRate, int channels) {
        byte[] h = new byte[HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, (int) (dataLength + 36));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, sampleRate * channels * 2);
        putShort(h, 32, channels * 2);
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
