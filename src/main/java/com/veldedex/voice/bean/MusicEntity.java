package com.veldedex.voice.bean;

/**
 * A ring of the ring server ({"id", "name", "durl", "size" in bytes, "during"}) and a row of the
 * rings table once downloaded (plus filePath). The transient fields are list state only: they are
 * neither read from the server's JSON nor stored.
 */
public class MusicEntity {
    private long id;
    private String name;
    private String durl;
    private long size;
    private String during;
    private String filePath;

    /** An ad placeholder row of the ring lists, not a ring. */
    private transient boolean adFlag;
    private transient int progress;
    /** 0 idle, 1 loading, 2 playing. */
    private transient int playState;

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

    public String getDurl() {
        return durl;
    }

    public void setDurl(String durl) {
        this.durl = durl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDuring() {
        return during;
    }

    public void setDuring(String during) {
        this.during = during;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isAdFlag() {
        return adFlag;
    }

    public void setAdFlag(boolean adFlag) {
        this.adFlag = adFlag;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
