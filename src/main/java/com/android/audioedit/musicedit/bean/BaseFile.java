package com.android.audioedit.musicedit.bean;

/**
 * One audio file on the device. The duration is in microseconds, the modify time in milliseconds.
 */
public class BaseFile {

    private final String path;
    private final String name;
    private final long duration;
    private long modifyTime;

    public BaseFile(String path, String name, long duration, long modifyTime) {
        this.path = path;
        this.name = name;
        this.duration = duration;
        this.modifyTime = modifyTime;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
