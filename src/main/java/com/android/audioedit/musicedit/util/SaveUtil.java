/*
 * Builds the save parameters for a new mix: a WAV path in the save folder named from the current
 * time, at 44100 Hz and two channels.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;

import com.android.audioedit.musicedit.AudioSaveParam;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveUtil {

    /**
     * A new mix_yyyyMMdd_HHmmss.wav in the save folder, 44100 Hz, stereo.
     */
    public static AudioSaveParam getMixAudioParam(Context context) {
        // Names resolve only to the second, so two saves within one second get the same path.
        // Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String path = PrefUtil.getSavePath(context) + File.separator + "mix_" + time + ".wav";
        return new AudioSaveParam(path, 44100, 2);
    }
}
