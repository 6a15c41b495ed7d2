/*
 * End-to-end Robolectric tests of the mix screen. Setup writes two WAV files to external storage,
 * opens the selection screen from home, picks both from the Folder tab and lands on
 * AudioMixFragment. The tests cover playback, seeking and the short/longest length choice. They
 * also save the mix and compare it sample by sample, add tracks through the Workspace tab, change
 * a track's volume and remove tracks.
 */
package com.android.audioedit.musicedit.ui;

import static com.android.audioedit.musicedit.TestHelper.click;
import static com.android.audioedit.musicedit.TestHelper.clickRow;
import static com.android.audioedit.musicedit.TestHelper.idle;
import static com.android.audioedit.musicedit.TestHelper.makeWav;
import static com.android.audioedit.musicedit.TestHelper.page;
import static com.android.audioedit.musicedit.TestHelper.top;
import static com.android.audioedit.musicedit.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.audioedit.musicedit.MainActivity;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.util.PrefUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioMixTest {

    private static final int RATE = 44100;
    private MainActivity mActivity;
    private AudioMixFragment mMix;

    /**
     * Mono signal in -1000 to 999. Summed with tone2 it stays well inside 16 bits, so saved
     * samples must match exactly.
     */
    private static int tone1(int i) {
        return i * 7 % 2000 - 1000;
    }

    /**
     * Stereo signal whose channels are offset by 500 steps, so swapped channels would fail the
     * check.
     */
    private static int tone2(int i, int c) {
        return (i * 3 + c * 500) % 4000 - 2000;
    }

    @Before
    public void setUp() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // t1 is 1 s of mono and t2 is 2 s of stereo, both at 44100 Hz. The mix therefore lasts 1 s
        // at its shortest and 2 s at its longest.
        makeWav(new File(root, "t1.wav"), RATE, 1, RATE, (i, c) -> tone1(i));
        makeWav(new File(root, "t2.wav"), RATE, 2, 2 * RATE, AudioMixTest::tone2);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(mActivity.findViewById(R.id.btnAudioMix));
        pickFromFolderAndGoOn(1, 2);
        mMix = (AudioMixFragment) top(mActivity);
    }

    /**
     * On the selection screen on top: picks the rows of the Folder tab, then Next.
     */
    private void pickFromFolderAndGoOn(int... rows) throws InterruptedException {
        AudioSelectFragment select = (AudioSelectFragment) top(mActivity);
        click(select.ivFolder);
        AudioBaseSelectFragment page = page(select, AudioFolderFragment.class);
        // The folder list loads in the background, so this waits until both files are listed.
        waitFor(() -> page.mAdapter.getItemCount() == 2);
        for (int row : rows) {
            // Rows are counted from 1 here, and the adapter position is one less.
            clickRow(page.rvAudio, row - 1);
        }
        click(select.tvNextStep);
        // Next opens the mix screen only after background work, so the test waits on the
        // container's top fragment.
        waitFor(() -> top(mActivity) instanceof AudioMixFragment);
    }

    private int playIcon() {
        // Returns the mipmap resource the play/pause drawable was created from, which tells the
        // play icon from the stop icon.
        return shadowOf(mMix.ivPlayPause.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsSeeksAndSwitchesLength() {
        assertEquals(2, mMix.mAdapter.getItemCount());
        assertEquals("00:02", mMix.tvTotalDuration.getText().toString());
        // The seek bar's max is the total length in whole seconds.
        assertEquals(2, mMix.seekBarPos.getMax());
        // Short switches to the shortest track, t1's 1 s, and Longest brings back 2 s.
        click(mMix.rbShort);
        assertEquals("00:01", mMix.tvTotalDuration.getText().toString());
        click(mMix.rbLongest);
        assertEquals("00:02", mMix.tvTotalDuration.getText().toString());

        // Playback is already running on entering the screen, and the stop icon shows while it
        // plays.
        assertTrue(mMix.mAudioPlayer.isPlaying());
        assertEquals(R.mipmap.bar_ic_stop, playIcon());
        click(mMix.ivPlayPause);
        assertFalse(mMix.mAudioPlayer.isPlaying());
        assertEquals(R.mipmap.bar_ic_play, playIcon());
        click(mMix.ivPlayPause);
        assertTrue(mMix.mAudioPlayer.isPlaying());

        // After 1250 ms of looper time, the position shows whole second 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        assertEquals("00:01", mMix.tvCurPos.getText().toString());
        assertEquals(1, mMix.seekBarPos.getProgress());
        // Setting the progress alone does not seek. The stop-tracking callback seeks to 0, which
        // the position text shows 150 ms later.
        mMix.seekBarPos.setProgress(0);
        mMix.onStopTrackingTouch(mMix.seekBarPos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("00:00", mMix.tvCurPos.getText().toString());

        // At the end the mix pauses and goes back to the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(mMix.mAudioPlayer.isPlaying());
        assertEquals(0, mMix.seekBarPos.getProgress());
    }

    @Test
    public void savesTheSumAndAddsTracks() throws Exception {
        click(mMix.tvMix);
        // Saving runs in the background and reports by toast, with the output path following
        // "Saved: ".
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith("Saved: "));
        File saved = new File(toast.substring("Saved: ".length()));
        assertEquals(new File(PrefUtil.getSavePath(mActivity)), saved.getParentFile());

        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(saved.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 2 s at 44100 Hz, two channels of 2 bytes each, after the 44-byte header.
        assertEquals(44 + 2 * RATE * 2 * 2, wav.capacity());
        assertEquals(2, wav.getShort(22));
        assertEquals(RATE, wav.getInt(24));
        for (int i = 0; i < 2 * RATE; i++) {
            for (int c = 0; c < 2; c++) {
                // Mono t1 appears on both output channels for its first 44100 frames, with silence
                // after that. Each expected sample is the exact integer sum of the two signals.
                int expected = (i < RATE ? tone1(i) : 0) + tone2(i, c);
                assertEquals("frame " + i, expected, wav.getShort(44 + (i * 2 + c) * 2));
            }
        }

        // The add icon opens the selection screen; its Workspace tab lists the mix, and the picks
        // are appended below.
        click(mMix.ivRight);
        AudioSelectFragment select = (AudioSelectFragment) top(mActivity);
        // Page 3 is the fourth tab, Workspace.
        select.viewPager.setCurrentItem(3);
        idle();
        AudioBaseSelectFragment workspace = page(select, AudioWorkspaceFragment.class);
        // The saved mix is the only entry in the workspace list.
        waitFor(() -> workspace.mAdapter.getItemCount() == 1);
        assertEquals(saved.getName(), workspace.mAdapter.getItem(0).getName());
        pickFromFolderAndGoOn(1);
        // The picks are appended to the existing mix screen rather than opening a new one, which
        // gives 3 tracks.
        assertTrue(mMix == top(mActivity));
        assertEquals(3, mMix.mAdapter.getItemCount());
    }

    @Test
    public void changesVolumeAndRemovesTracks() throws Exception {
        // The row is tapped first, so its volume control is laid out before the drag.
        clickRow(mMix.rvMix, 0);
        View pbVolume = mMix.rvMix.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pbVolume);
        int[] at = new int[2];
        pbVolume.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Drags 20 px upward inside pbVolume, starting 40 px below its top, which leaves the first
        // track's volume at 0.75.
        float x = at[0] + 2;
        mMix.rvMix.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, at[1] + 40, 0));
        mMix.rvMix.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, at[1] + 30, 0));
        mMix.rvMix.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, at[1] + 20, 0));
        assertEquals(0.75f, mMix.getAudioSaveItems().get(0).getVolume(), 0.001f);
        // Changing the volume leaves playback running.
        assertTrue(mMix.mAudioPlayer.isPlaying());

        clickRow(mMix.rvMix, 1);
        click(mMix.rvMix.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivDelete));
        assertEquals(1, mMix.mAdapter.getItemCount());
        // With t2 removed, only the 1 s t1 is left, so the total shows 00:01.
        assertEquals("00:01", mMix.tvTotalDuration.getText().toString());
        clickRow(mMix.rvMix, 0);
        click(mMix.rvMix.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete));
        assertEquals(0, mMix.mAdapter.getItemCount());

        // With no tracks left, saving fails with a toast and writes nothing into the save folder.
        click(mMix.tvMix);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(PrefUtil.getSavePath(mActivity)).list().length);
    }
}
