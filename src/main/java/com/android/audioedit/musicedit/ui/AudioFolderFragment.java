/*
 * Folder-browsing tab page; mCurrentDir holds the directory shown and starts at the external
 * storage root. loadAudioFiles reads that directory on the worker thread and builds the rows in
 * order: a ".." row unless the directory is the root, then the sub-folders, then the audio files
 * sorted by name. onItemClick treats any row whose path is a directory, ".." included, as
 * navigation and reloads; every other row falls through to the base pick toggle.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Folder tab: browses the external storage, sub-folders first, then audio files. A tap on a
 * folder enters it, the ".." row goes up.
 */
public class AudioFolderFragment extends AudioBaseSelectFragment {

    private static final String PARENT_NAME = "..";

    private final File mRootDir = Environment.getExternalStorageDirectory();
    /**
     * It is volatile because a tap writes it on the main thread and loadAudioFiles reads it on a
     * pool thread.
     */
    private volatile File mCurrentDir = mRootDir;

    @Override
    protected List<BaseFile> loadAudioFiles() {
        // It is read once, so a tap during the load cannot mix rows from two directories.
        File dir = mCurrentDir;
        List<BaseFile> files = new ArrayList<>();
        if (!dir.equals(mRootDir)) {
            // The row's path is the parent directory, so the isDirectory test in onItemClick sends
            // a tap on it up one level.
            files.add(new BaseFile(dir.getParent(), PARENT_NAME, 0L, 0L));
        }
        // listFiles returns null for an unreadable directory. The list then holds at most the ".."
        // row, because listAudioFiles returns an empty list in the same case.
        File[] children = dir.listFiles(File::isDirectory);
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                files.add(new BaseFile(child.getAbsolutePath(), child.getName(), 0L, child.lastModified()));
            }
        }
        List<BaseFile> audioFiles = FileUtil.listAudioFiles(dir);
        audioFiles.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        files.addAll(audioFiles);
        return files;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int pos) {
        File file = new File(mAdapter.getItem(pos).getPath());
        if (file.isDirectory()) {
            mCurrentDir = file;
            loadData();
        } else {
            super.onItemClick(adapter, v, pos);
        }
    }
}
