package com.veldedex.voice.bean;

import java.util.List;

/**
 * The effect list of assets/content_simple.json: {"soundList": [{"name", "type", "pitchSemi",
 * "tempo", "rate"}, ...]}.
 */
public class SoundList {
    private List<SoundEntity> soundList;

    public List<SoundEntity> getSoundList() {
        return soundList;
    }
}
