package com.veldedex.voice.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Draws the most recent 16-bit samples as vertical lines centred on the middle line, newest at the
 * right, each as long as the sample's amplitude allows. Lines are waveStrokeWidth wide with space
 * pixels between them; older samples scroll off the left edge.
 */
public class WaveView extends View {

    /**
     * Samples kept before the view has been laid out and knows its width.
     */
    private static final int MAX_SAMPLES = 2048;

    private final LinkedList<Short> samples = new LinkedList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float space = 1f;
    private float waveStrokeWidth = 1f;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4FC3F7"));
        paint.setStrokeWidth(waveStrokeWidth);
    }

    public void setSpace(float space) {
        this.space = space;
        invalidate();
    }

    public void setWaveStrokeWidth(float waveStrokeWidth) {
        this.waveStrokeWidth = waveStrokeWidth;
        paint.setStrokeWidth(waveStrokeWidth);
        invalidate();
    }

    public void addData(short sample) {
        samples.addLast(sample);
        int max = getWidth() > 0 ? (int) (getWidth() / (space + waveStrokeWidth)) + 1 : MAX_SAMPLES;
        while (samples.size() > max) {
            samples.removeFirst();
        }
        invalidate();
    }

    public void clear() {
        samples.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = space + waveStrokeWidth;
        float centerY = getHeight() / 2f;
        // The newest sample sits at the right edge, the older ones to its left.
        float x = getWidth() - waveStrokeWidth / 2f;
        Iterator<Short> newestFirst = samples.descendingIterator();
        while (newestFirst.hasNext() && x >= 0) {
            float half = Math.max(waveStrokeWidth / 2f, Math.abs(newestFirst.next()) / 32768f * centerY);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
            x -= step;
        }
    }
}
