/*
 * File-system helpers for the audio pickers. listAudioFiles scans one directory without entering
 * sub-folders and keeps the regular files whose last extension is in AUDIO_EXTENSIONS. For each it
 * builds a BaseFile with the absolute path, the name, the duration from getAudioDuration and the
 * modify time. A missing or unreadable directory yields an empty list.
 */
package com.android.audioedit.musicedit.util;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.android.audioedit.musicedit.bean.BaseFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtil {

    private static final String TAG = "FileUtil";
    /**
     * Extensions are compared after lowercasing, so song.MP3 matches.
     */
    private static final List<String> AUDIO_EXTENSIONS =
            Arrays.asList("mp3", "wav", "m4a", "aac", "flac", "ogg", "amr");

    /**
     * The name with its extension.
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    private static boolean isAudioFile(File file) {
        String name = file.getName();
        // Only the text after the last dot counts, so a.b.flac gives flac. A name ending in a dot
        // gives an empty extension, which is not in the list.
        int dot = name.lastIndexOf('.');
        return file.isFile() && dot >= 0
                && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    /**
     * The audio files directly in dir, as BaseFiles.
     */
    public static List<BaseFile> listAudioFiles(File dir) {
        List<BaseFile> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children == null) {
            return files;
        }
        for (File child : children) {
            if (isAudioFile(child)) {
                // Each audio file is opened to read its duration, so a scan takes longer the more
                // audio files the directory holds.
                files.add(new BaseFile(child.getAbsolutePath(), child.getName(),
                        getAudioDuration(child.getAbsolutePath()), child.lastModified()));
            }
        }
        return files;
    }

    /**
     * The file's duration in microseconds, 0 when it cannot be read.
     */
    public static long getAudioDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever returns milliseconds as text, and multiplying by 1000 gives
            // microseconds, so "2500" becomes 2500000. Text that does not parse throws a
            // NumberFormatException, which the catch turns into 0.
            return ms == null ? 0L : Long.parseLong(ms) * 1000L;
        } catch (RuntimeException e) {
            Log.e(TAG, "no duration for " + path, e);
            return 0L;
        } finally {
            try {
                // release runs on every path, and its own failure is swallowed so it cannot
                // replace the value being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
