/*
 * Workspace tab page that lists the audio files in the save folder named by PrefUtil.
 */
package com.android.audioedit.musicedit.ui;

import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.PrefUtil;

import java.io.File;
import java.util.List;

/**
 * The Workspace tab: the saved mixes, newest first.
 */
public class AudioWorkspaceFragment extends AudioBaseSelectFragment {

    @Override
    protected List<BaseFile> loadAudioFiles() {
        List<BaseFile> files = FileUtil.listAudioFiles(new File(PrefUtil.getSavePath(mContext)));
        // Comparing b before a puts the larger modify time first. Files with equal times keep
        // their listing order, because List.sort is stable.
        files.sort((a, b) -> Long.compare(b.getModifyTime(), a.getModifyTime()));
        return files;
    }
}
