/*
 * Plays one file or URL at a time through android.media.MediaPlayer. resetPath points the player
 * at a new source and prepares it in the background; start (or seekTo) plays it as soon as it is
 * prepared. While playing, the position is reported to the listener as a percentage of the
 * duration every PROGRESS_INTERVAL ms. All listener calls arrive on the main thread. After release
 * the manager can still take a new path: resetPath builds a new MediaPlayer.
 */
package com.veldedex.voice.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

public class MediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    private static final int PROGRESS_INTERVAL = 250;

    private final Handler handler;
    private MediaPlayer mediaPlayer;
    private OnMediaPlayerListener listener;
    private String path;
    /**
     * True from onPrepared until stop, error, reset or release: the player may start and seek.
     */
    private boolean prepared;
    private boolean preparing;
    /**
     * A start or seekTo that came before the source was prepared; carried out in onPrepared.
     */
    private boolean playWhenPrepared;
    private int seekPercentWhenPrepared = -1;
    private int bufferPercent;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            if (listener != null) {
                listener.onMediaPlayerProgress(getProgressPercent());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public MediaManager(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public MediaManager setOnMediaPlayerListener(OnMediaPlayerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Drops the current source and prepares path asynchronously; nothing plays until start or
     * seekTo.
     */
    public MediaManager resetPath(String path) {
        this.path = path;
        playWhenPrepared = false;
        seekPercentWhenPrepared = -1;
        prepareSource();
        return this;
    }

    public void start() {
        if (prepared) {
            play();
        } else if (path != null) {
            playWhenPrepared = true;
            if (!preparing) {
                prepareSource();
            }
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTick);
            if (listener != null) {
                listener.onMediaPlayerPause();
            }
        }
    }

    /**
     * Stops playback, or cancels a prepare in progress. A later start or seekTo prepares the same
     * path again.
     */
    public void stop() {
        playWhenPrepared = false;
        seekPercentWhenPrepared = -1;
        if (!prepared && !preparing) {
            return;
        }
        if (prepared) {
            mediaPlayer.stop();
        } else {
            mediaPlayer.reset();
        }
        prepared = false;
        preparing = false;
        handler.removeCallbacks(progressTick);
        if (listener != null) {
            listener.onMediaPlayerStop();
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        path = null;
        prepared = false;
        preparing = false;
        playWhenPrepared = false;
        seekPercentWhenPrepared = -1;
    }

    /**
     * Moves to percent (0..100) of the duration and plays from there.
     */
    public void seekTo(int percent) {
        if (prepared) {
            mediaPlayer.seekTo(mediaPlayer.getDuration() * percent / 100);
            play();
        } else if (path != null) {
            seekPercentWhenPrepared = percent;
            start();
        }
    }

    private void prepareSource() {
        prepared = false;
        preparing = false;
        bufferPercent = 0;
        handler.removeCallbacks(progressTick);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            preparing = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Posted, so the listener set right after resetPath in the caller's chain hears it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onMediaPlayerError();
                    }
                }
            });
        }
    }

    private void play() {
        mediaPlayer.start();
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    private int getProgressPercent() {
        int duration = mediaPlayer.getDuration();
        if (duration <= 0) {
            return 0;
        }
        return (int) Math.min(100, (long) mediaPlayer.getCurrentPosition() * 100 / duration);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        // Prepared is reported when the prepared source starts playing, the moment the callers
        // show a row as playing.
        if (playWhenPrepared) {
            playWhenPrepared = false;
            if (seekPercentWhenPrepared >= 0) {
                mp.seekTo(mp.getDuration() * seekPercentWhenPrepared / 100);
                seekPercentWhenPrepared = -1;
            }
            play();
            if (listener != null) {
                listener.onMediaPlayerPrepared();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTick);
        if (listener != null) {
            listener.onMediaPlayerComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        preparing = false;
        playWhenPrepared = false;
        handler.removeCallbacks(progressTick);
        if (listener != null) {
            listener.onMediaPlayerError();
        }
        // Handled here, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && listener != null) {
            listener.onMediaPlayerBuffering(bufferPercent);
        }
        return false;
    }

    public interface OnMediaPlayerListener {
        void onMediaPlayerPrepared();

        void onMediaPlayerComplete();

        void onMediaPlayerError();

        void onMediaPlayerBuffering(int percent);

        /**
         * @param percent position as a percentage (0..100) of the duration
         */
        void onMediaPlayerProgress(int percent);

        void onMediaPlayerPause();

        void onMediaPlayerStop();
    }
}
