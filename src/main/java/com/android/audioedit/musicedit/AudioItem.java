package com.android.audioedit.musicedit;

/**
 * One track of the mix. Every time is in microseconds. Plain fields, so Gson can write and read it
 * for saved state.
 */
public class AudioItem {

    private String path;
    private String name;
    private long totalDuration;
    // The part of the file that is used.
    private long startTime;
    private long endTime;
    // Where the part starts on the mix timeline.
    private long startTimeInTrack;
    private int row;
    private int column;
    // 1 plays the file as recorded.
    private float volume = 1f;

    public void copy(AudioItem item) {
        path = item.path;
        name = item.name;
        totalDuration = item.totalDuration;
        startTime = item.startTime;
        endTime = item.endTime;
        startTimeInTrack = item.startTimeInTrack;
        row = item.row;
        column = item.column;
        volume = item.volume;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTimeInTrack() {
        return startTimeInTrack;
    }

    public void setStartTimeInTrack(long startTimeInTrack) {
        this.startTimeInTrack = startTimeInTrack;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
