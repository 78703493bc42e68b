/*
 * Integer constants for a player's state: not playing, loading or buffering, and playing.
 */
package com.veldedex.voice.player;

public interface PlayState {
    /**
     * 未播放
     */
    int STATE_UN_PLAYING = 0;
    /**
     * 播放准备，缓冲
     */
    int STATE_LOADING = 1;
    /**
     * 正在播放
     */
    int STATE_PLAYING = 2;

}
