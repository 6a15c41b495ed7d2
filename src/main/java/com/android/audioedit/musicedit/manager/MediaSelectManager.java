/*
 * Tracks the current pick as one process-wide set keyed by file path, so two BaseFile objects with
 * the same path count as the same pick. All methods are synchronized on the instance.
 */
package com.android.audioedit.musicedit.manager;

import com.android.audioedit.musicedit.bean.BaseFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picked files in picking order, keyed by path.
 */
public class MediaSelectManager {

    private static volatile MediaSelectManager sInstance;

    private final Map<String, BaseFile> mSelected = new LinkedHashMap<>();

    public static MediaSelectManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaSelectManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaSelectManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void select(BaseFile file) {
        // Picking a path again replaces the stored BaseFile but keeps its first place in the
        // order, as a LinkedHashMap does for an existing key.
        mSelected.put(file.getPath(), file);
    }

    public synchronized void unselect(BaseFile file) {
        // Unpicking a path that is not picked changes nothing.
        mSelected.remove(file.getPath());
    }

    public synchronized boolean isSelected(BaseFile file) {
        return mSelected.containsKey(file.getPath());
    }

    public synchronized int getSelectedCount() {
        return mSelected.size();
    }

    /**
     * A copy, in picking order.
     */
    public synchronized List<BaseFile> getSelectedAudio() {
        return new ArrayList<>(mSelected.values());
    }

    public synchronized void clearSelected() {
        mSelected.clear();
    }
}
