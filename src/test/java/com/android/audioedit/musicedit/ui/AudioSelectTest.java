/*
 * Robolectric tests of the audio selection screen opened from the home audio mix button. Setup
 * writes a.wav, b.wav, sub/c.wav and a text file to external storage. The tests browse the Folder
 * tab, pick and unpick files, check the bottom bar and the selected panel, and move on to the mix
 * screen. They also cover leaving through Next with nothing picked and through the title back
 * button. Picks live in the MediaSelectManager singleton, so tearDown clears them so one test's
 * picks cannot leak into the next.
 */
package com.android.audioedit.musicedit.ui;

import static com.android.audioedit.musicedit.TestHelper.click;
import static com.android.audioedit.musicedit.TestHelper.clickRow;
import static com.android.audioedit.musicedit.TestHelper.makeWav;
import static com.android.audioedit.musicedit.TestHelper.page;
import static com.android.audioedit.musicedit.TestHelper.top;
import static com.android.audioedit.musicedit.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.MainActivity;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AudioSelectAdapter;
import com.android.audioedit.musicedit.manager.MediaSelectManager;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioSelectTest {

    private MainActivity mActivity;
    private AudioSelectFragment mSelect;

    @Before
    public void setUp() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        makeWav(new File(root, "a.wav"), 8000, 1, 8000, (i, c) -> 100);
        makeWav(new File(root, "b.wav"), 8000, 1, 16000, (i, c) -> 200);
        makeWav(new File(root, "sub/c.wav"), 8000, 1, 800, (i, c) -> 0);
        // A non-audio file, used to check that the folder list leaves it out.
        try (FileWriter writer = new FileWriter(new File(root, "notes.txt"))) {
            writer.write("not audio");
        }
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(mActivity.findViewById(R.id.btnAudioMix));
        mSelect = (AudioSelectFragment) top(mActivity);
    }

    @After
    public void tearDown() {
        MediaSelectManager.getInstance().clearSelected();
    }

    private AudioBaseSelectFragment folderPage() throws InterruptedException {
        click(mSelect.ivFolder);
        // The folder icon switches the pager to page 1.
        assertEquals(1, mSelect.viewPager.getCurrentItem());
        AudioBaseSelectFragment page = page(mSelect, AudioFolderFragment.class);
        // Expects three rows: the folder sub, then a.wav and b.wav.
        waitFor(() -> page.mAdapter.getItemCount() == 3);
        return page;
    }

    private static String name(AudioSelectAdapter adapter, int pos) {
        return adapter.getItem(pos).getName();
    }

    @Test
    public void picksFromFolderTabAndOpensMixScreen() throws Exception {
        AudioBaseSelectFragment page = folderPage();
        // Folders first, then audio files; the text file is left out.
        assertEquals("sub", name(page.mAdapter, 0));
        assertEquals("a.wav", name(page.mAdapter, 1));
        assertEquals("b.wav", name(page.mAdapter, 2));

        clickRow(page.rvAudio, 1);
        clickRow(page.rvAudio, 2);
        // The count shows how many files are picked, and the bar shows the name of the last one
        // picked.
        assertEquals("2", mSelect.tvSelectCount.getText().toString());
        assertEquals("b.wav", mSelect.tvLastSelectAudio.getText().toString());
        // Tapping the bottom bar opens the panel listing both picks, and tapping the panel closes
        // it.
        click(mSelect.llBottom);
        assertEquals(View.VISIBLE, mSelect.rlSelected.getVisibility());
        assertEquals(2, mSelect.rvSelectedAudio.getAdapter().getItemCount());
        click(mSelect.rlSelected);
        assertEquals(View.GONE, mSelect.rlSelected.getVisibility());

        click(mSelect.tvNextStep);
        waitFor(() -> top(mActivity) instanceof AudioMixFragment);
        AudioMixFragment mix = (AudioMixFragment) top(mActivity);
        assertEquals(2, mix.mAdapter.getItemCount());
        // Moving on to the mix screen clears the picks.
        assertEquals(0, MediaSelectManager.getInstance().getSelectedCount());
    }

    @Test
    public void folderRowsEnterAndLeaveFoldersAndPanelUnpicks() throws Exception {
        AudioBaseSelectFragment page = folderPage();
        // Row 0 is the folder sub. Opening it lists a ".." row and c.wav.
        clickRow(page.rvAudio, 0);
        // The list reloads in the background, so the wait checks the content as well as the count
        // of 2.
        waitFor(() -> page.mAdapter.getItemCount() == 2 && "c.wav".equals(name(page.mAdapter, 1)));
        assertEquals("..", name(page.mAdapter, 0));
        clickRow(page.rvAudio, 1);
        assertEquals("c.wav", mSelect.tvLastSelectAudio.getText().toString());
        // The ".." row goes back to the three-row root list.
        clickRow(page.rvAudio, 0);
        waitFor(() -> page.mAdapter.getItemCount() == 3);

        // A tap on a picked file in the panel unpicks it.
        clickRow(page.rvAudio, 1);
        click(mSelect.llBottom);
        // Panel row 0 is c.wav, the first pick. Unpicking it leaves a.wav as the only pick and the
        // last one named.
        clickRow(mSelect.rvSelectedAudio, 0);
        assertEquals("1", mSelect.tvSelectCount.getText().toString());
        assertEquals("a.wav", mSelect.tvLastSelectAudio.getText().toString());
    }

    @Test
    public void nextWithNothingPickedOnlyAsks() {
        // With nothing picked, Next only shows a toast: the screen stays on top and the loading
        // overlay stays hidden.
        click(mSelect.tvNextStep);
        assertEquals("Please pick audio first", ShadowToast.getTextOfLatestToast());
        assertSame(mSelect, top(mActivity));
        assertEquals(View.GONE, mSelect.rlLoading.getVisibility());
    }

    @Test
    public void titleBackClearsPicksAndCloses() throws Exception {
        AudioBaseSelectFragment page = folderPage();
        clickRow(page.rvAudio, 1);
        // The title back button clears the picks and removes the screen, leaving the container
        // empty.
        click(mActivity.findViewById(R.id.ivTitleBack));
        assertEquals(0, MediaSelectManager.getInstance().getSelectedCount());
        assertTrue(top(mActivity) == null);
    }
}
