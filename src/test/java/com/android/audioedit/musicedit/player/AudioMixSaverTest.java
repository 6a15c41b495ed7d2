/*
 * Tests AudioMixSaver.mix on real WAV files. Each track is cut from its file, placed at its start
 * in the mix, scaled by volume and converted to the output rate and channel count. The tracks are
 * then summed with clipping, and progress reaches 100. A failing mix must return false without
 * leaving an output file.
 */
package com.android.audioedit.musicedit.player;

import static com.android.audioedit.musicedit.TestHelper.makeWav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioMixSaverTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * All times are in microseconds. startTime and endTime cut the file, and startTimeInTrack
     * places the cut in the mix.
     */
    private static AudioItem item(File file, long startTime, long endTime, long startTimeInTrack, float volume) {
        AudioItem item = new AudioItem();
        item.setPath(file.getAbsolutePath());
        item.setStartTime(startTime);
        item.setEndTime(endTime);
        item.setStartTimeInTrack(startTimeInTrack);
        item.setVolume(volume);
        return item;
    }

    @Test
    public void placesScalesMapsAndClipsTracks() throws Exception {
        // 8 kHz mono, played from 0.25 s to 0.5 s of the file, at 0.5 s of the mix, half volume.
        File ramp = makeWav(mFolder.newFile("ramp.wav"), 8000, 1, 8000, (i, c) -> i);
        // 16 kHz stereo, averaged into the mono output.
        File stereo = makeWav(mFolder.newFile("stereo.wav"), 16000, 2, 16000, (i, c) -> c == 0 ? 30000 : 10000);
        // A loud quarter second that pushes the sum past 16 bits.
        File loud = makeWav(mFolder.newFile("loud.wav"), 16000, 1, 4000, (i, c) -> 20000);
        File out = new File(mFolder.getRoot(), "mix.wav");
        // A one-element array lets the lambda store the last percent reported.
        int[] lastPercent = new int[1];

        // The output is 1 s at 16000 Hz mono, so 16000 frames.
        assertTrue(AudioMixSaver.mix(Arrays.asList(
                item(ramp, 250000L, 500000L, 500000L, 0.5f),
                item(stereo, 0L, 1000000L, 0L, 1f),
                item(loud, 0L, 250000L, 0L, 1f)),
                1000000L, new AudioSaveParam(out.getAbsolutePath(), 16000, 1), p -> lastPercent[0] = p));

        assertEquals(100, lastPercent[0]);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The file is the 44-byte header plus two bytes per output frame. The header holds the
        // channel count at offset 22 and the sample rate at offset 24.
        assertEquals(44 + 16000 * 2, wav.capacity());
        assertEquals(16000, wav.getInt(24));
        assertEquals(1, wav.getShort(22));
        for (int f = 0; f < 16000; f++) {
            // Expected frame f: the stereo file averages (30000 + 10000) / 2 = 20000 throughout.
            // The loud file adds 20000 for frames 0 to 3999. The ramp plays over mix frames 8000
            // to 11999 from source frame f / 2 - 2000, at half volume. Example: f = 10000 reads
            // ramp value 3000 and gives 20000 + 1500 = 21500. At f = 0 the sum is 40000, which
            // must clip to 32767.
            int expected = 20000 + (f < 4000 ? 20000 : 0)
                    + (f >= 8000 && f < 12000 ? Math.round((f / 2 - 2000) * 0.5f) : 0);
            assertEquals("frame " + f, Math.min(expected, Short.MAX_VALUE), wav.getShort(44 + f * 2));
        }
    }

    @Test
    public void failsWithoutLeavingAFile() throws Exception {
        File out = new File(mFolder.getRoot(), "mix.wav");
        AudioSaveParam param = new AudioSaveParam(out.getAbsolutePath(), 44100, 2);
        File eightBit = makeWav(mFolder.newFile("8bit.wav"), 8000, 1, 800, (i, c) -> 0);
        // Overwriting the bits-per-sample field at offset 34 with 8 turns the input into an 8-bit
        // WAV, which the mix must reject.
        try (RandomAccessFile file = new RandomAccessFile(eightBit, "rw")) {
            file.seek(34);
            file.write(8);
        }
        assertFalse(AudioMixSaver.mix(Collections.singletonList(item(eightBit, 0L, 100000L, 0L, 1f)),
                100000L, param, null));
        assertFalse(out.exists());
        // An empty track list is also a failure, not an empty file.
        assertFalse(AudioMixSaver.mix(Collections.emptyList(), 100000L, param, null));
        assertFalse(out.exists());

        File good = makeWav(mFolder.newFile("good.wav"), 8000, 1, 800, (i, c) -> 1);
        // The output folder "no" does not exist, so the write fails even with a valid input.
        AudioSaveParam unwritable = new AudioSaveParam(new File(mFolder.getRoot(), "no/mix.wav").getPath(), 8000, 1);
        assertFalse(AudioMixSaver.mix(Collections.singletonList(item(good, 0L, 100000L, 0L, 1f)),
                100000L, unwritable, null));
    }
}
