/*
 * Robolectric tests that drive MainActivity through the tag-editing flow. setUp writes a synthetic
 * MP3 carrying jaudiotagger tags and a text file named bad.mp3 into external storage, then starts
 * the activity. Each test calls openEditor to pass through the select screen's folder page and
 * reach the editor. The tests then check the editor's fields, toasts and cover image, and use
 * readTag to read the tags back from disk.
 */
package com.android.audioedit.musicedit.ui;

import static com.android.audioedit.musicedit.TestHelper.click;
import static com.android.audioedit.musicedit.TestHelper.clickRow;
import static com.android.audioedit.musicedit.TestHelper.page;
import static com.android.audioedit.musicedit.TestHelper.top;
import static com.android.audioedit.musicedit.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.android.audioedit.musicedit.MainActivity;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.manager.MediaSelectManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioTagEditorTest {

    /**
     * Recreated by setUp for every test; readTag reads the tags from this file.
     */
    private File mSong;
    private MainActivity mActivity;

    /**
     * Silent MPEG-1 Layer III frames, 128 kbit/s at 44100 Hz.
     */
    static void writeMp3(File file) throws Exception {
        // An unpadded frame at these settings takes 144 × 128000 / 44100 ≈ 417.96 bytes, truncated
        // to 417, so 40 frames fill 16680 bytes.
        byte[] data = new byte[417 * 40];
        // Puts a 3-byte header at each 417-byte offset and leaves the rest zero; the length is a
        // multiple of 417, so i + 2 stays in range.
        for (int i = 0; i < data.length; i += 417) {
            data[i] = (byte) 0xFF;
            data[i + 1] = (byte) 0xFB;
            data[i + 2] = (byte) 0x90;
        }
        Files.write(file.toPath(), data);
    }

    @Before
    public void setUp() throws Exception {
        // Both files go into this one directory, and openEditor waits for exactly two rows in the
        // folder list.
        File root = Environment.getExternalStorageDirectory();
        mSong = new File(root, "song.mp3");
        writeMp3(mSong);
        AudioFile audioFile = AudioFileIO.read(mSong);
        // The raw frames carry no tag, so one is created here, and commit writes it before the
        // activity starts. YEAR is never set, so the editor's year field starts empty.
        Tag tag = audioFile.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, "Old title");
        tag.setField(FieldKey.ARTIST, "Old artist");
        tag.setField(FieldKey.ALBUM, "Album");
        audioFile.commit();
        // It has an .mp3 name but text content, which gives the editor a file it cannot parse.
        Files.write(new File(root, "bad.mp3").toPath(), "not audio".getBytes());
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * row indexes the folder list. The assertions show that 0 opens bad.mp3 and 1 opens song.mp3.
     */
    private AudioTagEditorFragment openEditor(int row) throws InterruptedException {
        click(mActivity.findViewById(R.id.btnMusicTag));
        AudioSelectFragment select = (AudioSelectFragment) top(mActivity);
        click(select.ivFolder);
        AudioBaseSelectFragment page = page(select, AudioFolderFragment.class);
        // Waits for both files to be listed before clicking, so clickRow never targets a row that
        // is not there yet.
        waitFor(() -> page.mAdapter.getItemCount() == 2);
        clickRow(page.rvAudio, row);
        click(select.tvNextStep);
        waitFor(() -> top(mActivity) instanceof AudioTagEditorFragment);
        return (AudioTagEditorFragment) top(mActivity);
    }

    /**
     * Reads the file from disk again on every call, so it sees what the editor committed.
     */
    private Tag readTag() throws Exception {
        return AudioFileIO.read(mSong).getTag();
    }

    @Test
    public void showsAndSavesTags() throws Exception {
        AudioTagEditorFragment editor = openEditor(1);
        assertEquals("song.mp3", editor.tvAudioName.getText().toString());
        assertEquals("Old title", editor.etTitle.getText().toString());
        assertEquals("Old artist", editor.etArtist.getText().toString());
        assertEquals("Album", editor.etAlbum.getText().toString());
        assertEquals("", editor.etYear.getText().toString());

        editor.etTitle.setText("New title");
        editor.etArtist.setText("New artist");
        // Clearing the album is expected to save an empty string, checked below.
        editor.etAlbum.setText("");
        click(editor.tvSave);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // After a save the editor leaves the stack, and nothing is left on top.
        assertNull(top(mActivity));
        Tag tag = readTag();
        assertEquals("New title", tag.getFirst(FieldKey.TITLE));
        assertEquals("New artist", tag.getFirst(FieldKey.ARTIST));
        assertEquals("", tag.getFirst(FieldKey.ALBUM));
    }

    @Test
    public void replacesAndDeletesCover() throws Exception {
        AudioTagEditorFragment editor = openEditor(1);
        // The file has no artwork yet, so the placeholder resource is shown.
        assertEquals(R.mipmap.audio_shiting, shadowOf(editor.ivAudio.getDrawable()).getCreatedFromResId());
        File image = new File(mActivity.getCacheDir(), "cover.png");
        // The 600×300 image comes back at 300×150 below: each side halved, with the 2:1 ratio
        // kept.
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        click(mActivity.findViewById(R.id.ivChange));
        Intent request = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Delivers the picked image as a file Uri, as the picker's result would.
        shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // String.valueOf turns a still-null toast into "null", so the poll cannot throw before a
        // toast appears.
        waitFor(() -> "Saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, editor.rl_saving.getVisibility());
        // The PNG source is stored as JPEG artwork.
        assertEquals("image/jpeg", readTag().getFirstArtwork().getMimeType());
        Bitmap cover = ((BitmapDrawable) editor.ivAudio.getDrawable()).getBitmap();
        assertEquals(300, cover.getWidth());
        assertEquals(150, cover.getHeight());

        // Clears the first "Saved" so the wait below only sees the toast from the delete.
        ShadowToast.reset();
        click(mActivity.findViewById(R.id.ivDelete));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertNull(readTag().getFirstArtwork());
        assertEquals(R.mipmap.audio_shiting, shadowOf(editor.ivAudio.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fileThatIsNotAudioCannotBeEdited() throws Exception {
        AudioTagEditorFragment editor = openEditor(0);
        // The toast is already shown when openEditor returns, so no wait is needed.
        assertEquals("The tags of this file cannot be edited", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.etTitle.isEnabled());
        assertFalse(editor.tvSave.isEnabled());

        click(mActivity.findViewById(R.id.ivTitleBack));
        // Going back clears the selection and leaves no fragment on top.
        assertEquals(0, MediaSelectManager.getInstance().getSelectedCount());
        assertTrue(top(mActivity) == null);
    }
}
