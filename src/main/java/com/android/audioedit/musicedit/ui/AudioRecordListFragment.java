package com.android.audioedit.musicedit.ui;

import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.PrefUtil;

import java.io.File;
import java.util.List;

/**
 * The Record tab: the audio files in the recordings folder.
 */
public class AudioRecordListFragment extends AudioBaseSelectFragment {

    @Override
    protected List<BaseFile> loadAudioFiles() {
        return FileUtil.listAudioFiles(new File(PrefUtil.getRecordPath(mContext)));
    }
}
