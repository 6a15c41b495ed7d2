package com.android.audioedit.musicedit.ui;

import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.manager.LocalMediaManager;

import java.util.List;

/**
 * The Media store tab: the device's audio as MediaStore lists it.
 */
public class AudioMediaFragment extends AudioBaseSelectFragment {

    @Override
    protected List<BaseFile> loadAudioFiles() {
        return LocalMediaManager.getInstance().loadAudioFiles(mContext);
    }
}
