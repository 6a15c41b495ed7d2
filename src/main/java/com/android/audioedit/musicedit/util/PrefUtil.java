package com.android.audioedit.musicedit.util;

import android.content.Context;

import java.io.File;

public class PrefUtil {

    /**
     * The folder saved mixes go to, created when missing.
     */
    public static String getSavePath(Context context) {
        return getDir(context, "save");
    }

    /**
     * The recordings folder, beside the save folder.
     */
    public static String getRecordPath(Context context) {
        return getDir(context, "record");
    }

    private static String getDir(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(null), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
