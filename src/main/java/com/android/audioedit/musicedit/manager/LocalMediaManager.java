package com.android.audioedit.musicedit.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.android.audioedit.musicedit.bean.BaseFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's audio as MediaStore lists it.
 */
public class LocalMediaManager {

    private static volatile LocalMediaManager sInstance;

    private final List<BaseFile> mAudioFiles = new ArrayList<>();

    public static LocalMediaManager getInstance() {
        if (sInstance == null) {
            synchronized (LocalMediaManager.class) {
                if (sInstance == null) {
                    sInstance = new LocalMediaManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Queries MediaStore anew and returns a copy of the held list.
     */
    public synchronized List<BaseFile> loadAudioFiles(Context context) {
        mAudioFiles.clear();
        String[] projection = {
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_MODIFIED
        };
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // MediaStore keeps the duration in ms and the modify time in seconds.
                mAudioFiles.add(new BaseFile(cursor.getString(0), cursor.getString(1),
                        cursor.getLong(2) * 1000L, cursor.getLong(3) * 1000L));
            }
        }
        return new ArrayList<>(mAudioFiles);
    }

    /**
     * Sets the file's modify time, in the held list and on disk, to now.
     */
    public synchronized void updateModifyTimeStamp(String path) {
        long now = System.currentTimeMillis();
        for (BaseFile file : mAudioFiles) {
            if (file.getPath().equals(path)) {
                file.setModifyTime(now);
            }
        }
        new File(path).setLastModified(now);
    }
}
