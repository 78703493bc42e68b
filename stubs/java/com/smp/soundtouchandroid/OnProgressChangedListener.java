/*
 * A small stand-in for the SoundTouch Android library (com.smp.soundtouchandroid), written for
 * this project from its callers. SoundStreamAudioPlayer and SoundStreamFileWriter call these
 * methods on the main thread.
 */
package com.smp.soundtouchandroid;

public interface OnProgressChangedListener {

    /**
     * currentPercentage is the share of the source done, 0..1; position is in source
     * milliseconds.
     */
    void onProgressChanged(int track, double currentPercentage, long position);

    /**
     * The track id at the end of the source; a writer stopped before the end passes -1.
     */
    void onTrackEnd(int track);

    void onExceptionThrown(String string);
}
