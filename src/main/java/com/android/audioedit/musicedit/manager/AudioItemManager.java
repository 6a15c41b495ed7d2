/*
 * Keeps one process-wide list of AudioItems built from picked files. Every method is synchronized
 * on the instance, so the list is never read while it is being rebuilt. Callers get a copy of the
 * list, but the AudioItems in it are the held objects, so changing an item changes what later
 * callers see.
 */
package com.android.audioedit.musicedit.manager;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The AudioItems handed from the selection screen to the next one.
 */
public class AudioItemManager {

    private static volatile AudioItemManager sInstance;

    private final List<AudioItem> mAudioItems = new ArrayList<>();

    public static AudioItemManager getInstance() {
        if (sInstance == null) {
            synchronized (AudioItemManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioItemManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each file becomes an item that uses the whole file at full volume. Without append the earlier
     * items are dropped first.
     */
    public synchronized void addAudioFiles(List<BaseFile> files, boolean append) {
        if (!append) {
            mAudioItems.clear();
        }
        for (BaseFile file : files) {
            AudioItem item = new AudioItem();
            item.setPath(file.getPath());
            item.setName(file.getName());
            // The duration comes from FileUtil reading the file, not from the BaseFile's
            // MediaStore value, and it becomes both the total and the end time.
            long duration = FileUtil.getAudioDuration(file.getPath());
            item.setTotalDuration(duration);
            item.setStartTime(0L);
            item.setEndTime(duration);
            item.setVolume(1f);
            mAudioItems.add(item);
        }
    }

    public synchronized List<AudioItem> getAllAudioItems() {
        return new ArrayList<>(mAudioItems);
    }

    public synchronized void clearItems() {
        mAudioItems.clear();
    }

    public synchronized AudioItem getLastAudioItem() {
        // Returns null on an empty list, so callers must check before use.
        return mAudioItems.isEmpty() ? null : mAudioItems.get(mAudioItems.size() - 1);
    }
}
