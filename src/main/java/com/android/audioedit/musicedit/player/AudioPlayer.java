/*
 * Keeps its own timeline clock as an uptime-based offset from the last start, pause or seek,
 * instead of reading positions from the MediaPlayers. A runnable on the main thread polls that
 * clock every 100 ms. On each poll it starts or pauses every clip according to whether the
 * timeline is inside that clip's part, reports the position, and stops at the total duration.
 * Clips are sought only when playback starts or a seek is made, and in between they run on their
 * own.
 */
package com.android.audioedit.musicedit.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.android.audioedit.musicedit.AudioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays several clips together on one timeline, one MediaPlayer a clip. Every time is in
 * microseconds.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";
    private static final long POSITION_INTERVAL_MS = 100L;

    public static final int STATE_PAUSED = 0;
    public static final int STATE_PLAYING = 1;

    public interface PlayerListener {
        void onPlayPosChanged(long timeUs);

        void onPlayStateChanged(int playState);
    }

    private static class Clip {
        final int row;
        final AudioItem item;
        final MediaPlayer player;

        Clip(int row, AudioItem item, MediaPlayer player) {
            this.row = row;
            this.item = item;
            this.player = player;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Clip> mClips = new ArrayList<>();
    private final PlayerListener mListener;
    private long mTotalDuration;
    private boolean mPlaying;
    // The timeline position when playback last started or was paused or sought.
    private long mPositionUs;
    /**
     * The uptime at that same moment. While playing, the position is mPositionUs plus the time
     * elapsed since, so 1.5 s after starting at 2 s it reads 3.5 s.
     */
    private long mStartUptimeMs;

    private final Runnable mPositionRunnable = new Runnable() {
        @Override
        public void run() {
            long position = getCurrentPosition();
            if (position >= mTotalDuration) {
                // At the end the player pauses and rewinds to 0, and tells the listener so the
                // position display resets.
                pause();
                seek(-1, 0L, true);
                return;
            }
            updateClips();
            mListener.onPlayPosChanged(position);
            mHandler.postDelayed(this, POSITION_INTERVAL_MS);
        }
    };

    public AudioPlayer(PlayerListener listener) {
        mListener = listener;
    }

    /**
     * A file that cannot be opened is skipped.
     */
    public void addAudioClip(int row, String path, AudioItem item) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            // Volume is applied only here, so a later change to the item's volume is not heard
            // until the clip is added again.
            player.setVolume(item.getVolume(), item.getVolume());
            mClips.add(new Clip(row, item, player));
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + path, e);
            player.release();
        }
    }

    public void deleteAllAudioClip() {
        for (Clip clip : mClips) {
            clip.player.release();
        }
        mClips.clear();
    }

    public void setTotalDuration(long totalDuration) {
        mTotalDuration = totalDuration;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void start() {
        if (mPlaying || mTotalDuration <= 0) {
            return;
        }
        if (mPositionUs >= mTotalDuration) {
            mPositionUs = 0L;
        }
        mPlaying = true;
        // The clock must be reset before seekClips, which reads the position through it.
        mStartUptimeMs = SystemClock.uptimeMillis();
        seekClips(-1);
        mHandler.post(mPositionRunnable);
        mListener.onPlayStateChanged(STATE_PLAYING);
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        // The position is captured before mPlaying is cleared, because getCurrentPosition adds the
        // elapsed time only while playing.
        mPositionUs = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mPositionRunnable);
        updateClips();
        mListener.onPlayStateChanged(STATE_PAUSED);
    }

    /**
     * Moves the timeline to timeUs; row -1 resyncs every clip, another row only that row's clip.
     * With notify the listener is told the new position at once.
     */
    public void seek(int row, long timeUs, boolean notify) {
        // Clamped to the timeline. Resetting the start time makes a playing timeline continue from
        // the new spot.
        mPositionUs = Math.max(0L, Math.min(timeUs, mTotalDuration));
        mStartUptimeMs = SystemClock.uptimeMillis();
        seekClips(row);
        if (notify) {
            mListener.onPlayPosChanged(mPositionUs);
        }
    }

    public void release() {
        mHandler.removeCallbacks(mPositionRunnable);
        mPlaying = false;
        deleteAllAudioClip();
    }

    private long getCurrentPosition() {
        if (!mPlaying) {
            return mPositionUs;
        }
        return mPositionUs + (SystemClock.uptimeMillis() - mStartUptimeMs) * 1000L;
    }

    private void seekClips(int row) {
        long position = getCurrentPosition();
        for (Clip clip : mClips) {
            if (row == -1 || clip.row == row) {
                // Maps the timeline to the file: for a part from 2 s placed at 5 s, a timeline at
                // 6 s gives 3 s, sought as 3000 ms. Before 5 s it seeks to the part start, so the
                // clip is ready when the timeline reaches it.
                long fileTime = clip.item.getStartTime() + Math.max(0L, position - clip.item.getStartTimeInTrack());
                clip.player.seekTo((int) (fileTime / 1000L));
            }
        }
        updateClips();
    }

    /**
     * A clip plays while the timeline is inside its part; one whose file ended falls silent.
     */
    private void updateClips() {
        long position = getCurrentPosition();
        for (Clip clip : mClips) {
            AudioItem item = clip.item;
            long fileTime = item.getStartTime() + position - item.getStartTimeInTrack();
            // Player duration is in milliseconds and is scaled to microseconds to compare with
            // fileTime. When paused, inside is false, so every playing clip is paused.
            boolean inside = mPlaying && position >= item.getStartTimeInTrack()
                    && fileTime < item.getEndTime() && fileTime < clip.player.getDuration() * 1000L;
            if (inside && !clip.player.isPlaying()) {
                clip.player.start();
            } else if (!inside && clip.player.isPlaying()) {
                clip.player.pause();
            }
        }
    }
}
