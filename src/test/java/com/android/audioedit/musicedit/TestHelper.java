/*
 * Test utilities shared by the Robolectric tests. makeWav writes real 16-bit PCM WAV files and
 * registers their duration with Robolectric's shadow MediaPlayer and MediaMetadataRetriever, which
 * do not read the file themselves. idle, waitFor and click drive the main looper so posted work
 * runs. top and page find the screen in the activity container and a tab page inside a screen.
 * clickRow lays out a RecyclerView so its rows exist before a tap.
 */
package com.android.audioedit.musicedit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared steps of the tests: WAV files, the host's media info, waiting for background work.
 */
public class TestHelper {

    /**
     * Writes a 16-bit PCM WAV whose sample i of channel c is value(i, c), and tells the host's
     * MediaPlayer and MediaMetadataRetriever its duration.
     */
    public static File makeWav(File file, int rate, int channels, int frames, SampleSource value) throws IOException {
        // Samples take two bytes each and are interleaved by frame: frame i holds channel 0, then
        // channel 1. Values outside the short range wrap when cast.
        ByteBuffer data = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < channels; c++) {
                data.putShort((short) value.get(i, c));
            }
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the standard 44-byte header: RIFF size is 36 plus the data length, then a 16-byte
        // fmt chunk with format 1 (PCM). Byte rate is rate*channels*2 and block align is
        // channels*2. Bits per sample sit at offset 34, followed by the data chunk length.
        // Example: 16000 frames at 16000 Hz mono give 32000 data bytes and a RIFF size of 32036.
        header.put("RIFF".getBytes()).putInt(36 + data.capacity()).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(data.capacity());
        // Callers write into subfolders such as sub/c.wav, so the parent folder is created first.
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(header.array());
            out.write(data.array());
        }
        // The duration is truncated to whole milliseconds: 8000 frames at 8000 Hz give 1000 ms,
        // and 800 frames give 100 ms. The long literal keeps frames*1000 from overflowing int.
        int durationMs = (int) (frames * 1000L / rate);
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        // Both shadows key the duration on this absolute path, so code under test must open the
        // file by the same path string to see it.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
        return file;
    }

    public interface SampleSource {
        int get(int frame, int channel);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for background work that posts back.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 1000 rounds of idle plus a 10 ms sleep, so about ten seconds of real time
        // before failing. The sleep gives background threads time to post their results.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    public static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The tab page of class cls that the screen holds.
     */
    public static <T extends Fragment> T page(Fragment screen, Class<T> cls) {
        // Searches only the screen's child fragments. get throws NoSuchElementException when no
        // page of that class exists yet.
        return screen.getChildFragmentManager().getFragments().stream()
                .filter(cls::isInstance).map(cls::cast).findFirst().get();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Lays the list out and taps row pos.
     */
    public static void clickRow(RecyclerView rv, int pos) {
        // RecyclerView binds holders only during layout. Measuring and laying out at a fixed 480
        // by 1600 px makes findViewHolderForAdapterPosition return the row. A row outside that
        // area would come back null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        click(rv.findViewHolderForAdapterPosition(pos).itemView);
    }
}
