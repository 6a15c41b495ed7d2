/*
 * An immutable set of output settings handed to AudioMixSaver.mix, which writes to the path and
 * uses the rate and channel count both for the frame count and for the WAV header.
 */
package com.android.audioedit.musicedit;

/**
 * Where and in which format a mix is saved.
 */
public class AudioSaveParam {

    private final String outPath;
    private final int sampleRate;
    private final int channelCount;

    public AudioSaveParam(String outPath, int sampleRate, int channelCount) {
        this.outPath = outPath;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    public String getOutPath() {
        return outPath;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }
}
