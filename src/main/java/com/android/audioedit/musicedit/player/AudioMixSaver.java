/*
 * Opens one WavReader per AudioItem and writes a 44-byte header whose sizes are computed in
 * advance. Then, for each output frame in order, every reader adds its scaled sample into a shared
 * per-channel sum, which is clamped and written little-endian. Readers only move forward, so
 * frames must be requested in increasing order. Inputs may differ from the output in rate and
 * channel count and are mapped frame by frame without filtering.
 */
package com.android.audioedit.musicedit.player;

import android.util.Log;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mixes 16-bit PCM WAV tracks into one 16-bit PCM WAV file. Every time is in microseconds.
 */
public class AudioMixSaver {

    private static final String TAG = "AudioMixSaver";

    public interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * Each item's part from its startTime is placed at its startTimeInTrack, scaled by its volume;
     * the samples are summed and clipped. The output is exactly totalDuration long. Returns false,
     * leaving no file, when there is nothing to mix, an input is not 16-bit PCM WAV, or a write
     * fails.
     */
    public static boolean mix(List<AudioItem> items, long totalDuration, AudioSaveParam param,
                              ProgressListener listener) {
        File outFile = new File(param.getOutPath());
        if (items == null || items.isEmpty() || totalDuration <= 0) {
            return false;
        }
        List<WavReader> readers = new ArrayList<>();
        try {
            for (AudioItem item : items) {
                readers.add(new WavReader(item, param.getSampleRate()));
            }
            int rate = param.getSampleRate();
            int channels = param.getChannelCount();
            // Output length in frames, truncated: 2.5 s at 44100 Hz gives 2500000 * 44100 /
            // 1000000 = 110250 frames, which is 441000 data bytes in stereo.
            long frames = totalDuration * rate / 1000000L;
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile))) {
                writeHeader(out, frames * channels * 2, rate, channels);
                int[] sum = new int[channels];
                int lastPercent = -1;
                for (long frame = 0; frame < frames; frame++) {
                    Arrays.fill(sum, 0);
                    for (WavReader reader : readers) {
                        reader.addFrame(frame, sum);
                    }
                    for (int c = 0; c < channels; c++) {
                        // The sum is held in int, so loud tracks clamp instead of wrapping around:
                        // two tracks at 20000 sum to 40000 and are written as 32767.
                        int sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum[c]));
                        out.write(sample & 0xff);
                        out.write((sample >> 8) & 0xff);
                    }
                    // The listener is called only when the whole percent changes, so it is called
                    // at most 101 times however long the mix is.
                    int percent = (int) ((frame + 1) * 100 / frames);
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "mix failed", e);
            // Deletes the partly written file; the readers are closed in the finally block on both
            // the success and the failure path.
            outFile.delete();
            return false;
        } finally {
            for (WavReader reader : readers) {
                reader.close();
            }
        }
    }

    private static void writeHeader(OutputStream out, long dataSize, int rate, int channels) throws IOException {
        out.write("RIFF".getBytes("US-ASCII"));
        // The RIFF size counts everything after this field: the WAVE tag (4 bytes), the fmt chunk
        // (24 bytes) and the data chunk header (8 bytes) make 36, plus the samples.
        writeInt(out, (int) (36 + dataSize));
        out.write("WAVEfmt ".getBytes("US-ASCII"));
        writeInt(out, 16);
        // Format 1 is integer PCM. Byte rate and block align follow from 2 bytes per sample per
        // channel, for example 44100 * 2 * 2 = 176400 bytes per second for stereo.
        writeShort(out, 1);
        writeShort(out, channels);
        writeInt(out, rate);
        writeInt(out, rate * channels * 2);
        writeShort(out, channels * 2);
        writeShort(out, 16);
        out.write("data".getBytes("US-ASCII"));
        writeInt(out, (int) dataSize);
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        writeShort(out, value);
        writeShort(out, value >> 16);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    /**
     * Reads one item's 16-bit PCM WAV forward only, mapping output frames onto its own rate and
     * channels.
     */
    private static class WavReader {
        private final DataInputStream mIn;
        private final float mVolume;
        private final int mInRate;
        private final int mInChannels;
        private final int mOutRate;
        // First output frame the item is heard in, and the input frame at that output frame 0.
        private final long mFirstOutFrame;
        private final long mInFrameOffset;
        private final long mEndInFrame;
        private final short[] mFrame;
        private long mFramesLeft;
        private long mNextInFrame;

        WavReader(AudioItem item, int outRate) throws IOException {
            mIn = new DataInputStream(new BufferedInputStream(new FileInputStream(item.getPath())));
            mVolume = item.getVolume();
            mOutRate = outRate;
            if (readLeInt() != 0x46464952 /* RIFF */) {
                throw new IOException("not a WAV file: " + item.getPath());
            }
            readLeInt();
            if (readLeInt() != 0x45564157 /* WAVE */) {
                throw new IOException("not a WAV file: " + item.getPath());
            }
            int format = 0;
            int inRate = 0;
            int inChannels = 0;
            int bits = 0;
            while (true) {
                int tag = readLeInt();
                // Chunk sizes are unsigned 32-bit values, so they are widened with a mask. A chunk
                // of odd size is followed by a pad byte, which is why size & 1 is added.
                long size = readLeInt() & 0xffffffffL;
                if (tag == 0x20746d66 /* fmt */) {
                    format = readLeShort();
                    inChannels = readLeShort();
                    inRate = readLeInt();
                    mIn.skipBytes(6);
                    bits = readLeShort();
                    skipFully(size - 16 + (size & 1));
                } else if (tag == 0x61746164 /* data */) {
                    if (format != 1 || bits != 16 || inChannels <= 0 || inRate <= 0) {
                        throw new IOException("not 16-bit PCM: " + item.getPath());
                    }
                    // Frames in the data chunk: a frame is 4 bytes in stereo, so a 176400-byte
                    // chunk holds 44100 frames.
                    mFramesLeft = size / (2L * inChannels);
                    break;
                } else {
                    skipFully(size + (size & 1));
                }
            }
            mInRate = inRate;
            mInChannels = inChannels;
            mFrame = new short[inChannels];
            // Rounded up, so the item starts on the first output frame at or after its timeline
            // start: 10 µs at 44100 Hz gives (441000 + 999999) / 1000000 = 1.
            mFirstOutFrame = (item.getStartTimeInTrack() * outRate + 999999L) / 1000000L;
            // floorDiv rounds downward even when the offset is negative. A part from 0 placed at 1
            // s at 44100 Hz gives -44100, so output frame 44100 reads input frame 0.
            mInFrameOffset = Math.floorDiv((item.getStartTime() - item.getStartTimeInTrack()) * inRate, 1000000L);
            // An end time of zero or less lets the item play to the end of its data.
            mEndInFrame = item.getEndTime() > 0 ? item.getEndTime() * inRate / 1000000L : Long.MAX_VALUE;
        }

        void addFrame(long outFrame, int[] sum) throws IOException {
            if (outFrame < mFirstOutFrame) {
                return;
            }
            // Rate mapping takes the nearest earlier input frame with no interpolation: in a 44100
            // Hz mix, each frame of a 22050 Hz file is used for two output frames.
            long inFrame = outFrame * mInRate / mOutRate + mInFrameOffset;
            if (inFrame >= mEndInFrame) {
                return;
            }
            // Reads forward until the held frame is the wanted one, so a part starting 2 s into a
            // 44100 Hz file first reads and discards 88200 frames. Once the data runs out, nothing
            // more is added.
            while (mNextInFrame <= inFrame) {
                if (mFramesLeft <= 0) {
                    return;
                }
                for (int c = 0; c < mInChannels; c++) {
                    mFrame[c] = (short) readLeShort();
                }
                mFramesLeft--;
                mNextInFrame++;
            }
            for (int c = 0; c < sum.length; c++) {
                int sample;
                // With equal channel counts each channel is copied, and a mono output averages all
                // input channels. Otherwise each output channel takes the same-numbered input
                // channel, and any output channel past the last input channel repeats that last
                // one, so a mono file fills both stereo channels.
                if (mInChannels == sum.length) {
                    sample = mFrame[c];
                } else if (sum.length == 1) {
                    int all = 0;
                    for (short s : mFrame) {
                        all += s;
                    }
                    sample = all / mInChannels;
                } else {
                    sample = mFrame[Math.min(c, mInChannels - 1)];
                }
                sum[c] += Math.round(sample * mVolume);
            }
        }

        private int readLeInt() throws IOException {
            return (readLeShort() & 0xffff) | (readLeShort() << 16);
        }

        private int readLeShort() throws IOException {
            int lo = mIn.read();
            int hi = mIn.read();
            if (hi < 0) {
                throw new EOFException();
            }
            return (short) (lo | (hi << 8));
        }

        private void skipFully(long count) throws IOException {
            while (count > 0) {
                long skipped = mIn.skip(count);
                if (skipped <= 0) {
                    throw new EOFException();
                }
                count -= skipped;
            }
        }

        void close() {
            try {
                mIn.close();
            } catch (IOException ignored) {
            }
        }
    }
}
