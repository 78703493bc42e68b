/*
 * Carries one voice effect's parameters and, once the voice is saved, the rendered file's details.
 * SoundEntityDao binds each stored field to its own column of the sounds table through the
 * getters, and it fills a new instance through the setters when a row is read. The four transient
 * fields are neither bound nor read by that DAO, so a row read back always starts with progress 0,
 * playing false and both time strings null.
 */
package com.veldedex.voice.bean;

/**
 * A voice effect of content_simple.json (name, type 0..10, pitchSemi, tempo, rate) and, once an
 * effect has been rendered and named, a row of the sounds table (with the file's id, time, name,
 * length and path). The transient fields are the saved voices list's play state and are not
 * stored.
 */
public class SoundEntity {
    /**
     * Key of the sounds row. It is bound to the unique _id column and returned as the key after
     * insert, so two entities with the same id replace one another on insertOrReplace.
     */
    private long id;
    private String name;
    private int type;
    /**
     * Stored as REAL: the value is widened to double on write and narrowed back to float on read,
     * which gives back the same float. Tempo and rate take the same path.
     */
    private float pitchSemi;
    private float tempo;
    private float rate;
    private long createTime;
    private String fileName;
    /** Whole seconds. */
    private long length;
    /**
     * Kept in its own TEXT column beside length; a null value stays null in the table.
     */
    private String strLength;
    private String filePath;

    /** Played fraction, 0..1. */
    private transient double progress;
    private transient boolean playing;
    private transient String currentTime;
    private transient String remainingTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPitchSemi() {
        return pitchSemi;
    }

    public void setPitchSemi(float pitchSemi) {
        this.pitchSemi = pitchSemi;
    }

    public float getTempo() {
        return tempo;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getStrLength() {
        return strLength;
    }

    public void setStrLength(String strLength) {
        this.strLength = strLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }
}
