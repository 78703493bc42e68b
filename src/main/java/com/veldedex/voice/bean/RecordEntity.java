/*
 * Mutable bean for one recorded take, with a plain getter and setter for each field. Nothing here
 * checks or derives a value, so keeping length and strLength in step is up to whoever sets them.
 */
package com.veldedex.voice.bean;

/**
 * A recorded take, a row of the records table. length is in whole seconds, strLength the same as
 * "HH:mm:ss".
 */
public class RecordEntity {
    private long id;
    private long createTime;
    private String fileName;
    /**
     * e.g. 3725 for a take whose strLength reads "01:02:05", since 3600 + 120 + 5 = 3725.
     */
    private long length;
    private String strLength;
    private String filePath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
}
