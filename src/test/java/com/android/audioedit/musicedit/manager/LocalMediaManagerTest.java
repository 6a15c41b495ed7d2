/*
 * Checks that LocalMediaManager reads audio entries from MediaStore and converts their fields. It
 * uses a Robolectric content provider registered under the MediaStore authority that returns one
 * fixed row. It also checks that updateModifyTimeStamp moves a file's modification time to now.
 */
package com.android.audioedit.musicedit.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.audioedit.musicedit.bean.BaseFile;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaManagerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * MediaStore with one audio file: 2500 ms long, modified at second 1000.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test can hand over the temporary file's path before Robolectric creates
         * the provider.
         */
        static String sPath;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Fails the test if the manager queries any URI other than the external audio table.
            assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, uri);
            // Columns follow the caller's projection. RowBuilder.add by column name ignores names
            // outside that projection, so the manager sees only the columns it asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add(MediaStore.Audio.Media.DATA, sPath).add(MediaStore.Audio.Media.DISPLAY_NAME, "song.wav")
                    .add(MediaStore.Audio.Media.DURATION, 2500L).add(MediaStore.Audio.Media.DATE_MODIFIED, 1000L);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void loadsMediaStoreAudioAndUpdatesModifyTime() throws Exception {
        File song = mFolder.newFile("song.wav");
        // 1000000 ms is second 1000, the same time as the row's DATE_MODIFIED.
        song.setLastModified(1000000L);
        MediaProvider.sPath = song.getAbsolutePath();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        List<BaseFile> files = LocalMediaManager.getInstance().loadAudioFiles(RuntimeEnvironment.getApplication());
        assertEquals(1, files.size());
        assertEquals("song.wav", files.get(0).getName());
        // The 2500 ms DURATION comes back as 2500000, so the manager converts durations to
        // microseconds.
        assertEquals(2500000L, files.get(0).getDuration());
        // The DATE_MODIFIED of 1000 s comes back as 1000000, in milliseconds.
        assertEquals(1000000L, files.get(0).getModifyTime());

        long before = System.currentTimeMillis();
        LocalMediaManager.getInstance().updateModifyTimeStamp(song.getAbsolutePath());
        // File systems may keep modification times in whole seconds, so the start time is rounded
        // down to the second before comparing.
        assertTrue(song.lastModified() >= before / 1000 * 1000);
    }
}
