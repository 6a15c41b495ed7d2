/*
 * Converts microsecond times to whole seconds and back, and formats them as clock text.
 */
package com.android.audioedit.musicedit.util;

import java.util.Locale;

/**
 * Times come in microseconds.
 */
public class TimeFormatUtils {

    public static int getSecond(long timeUs) {
        // Integer division truncates, so 1999999 µs gives 1.
        return (int) (timeUs / 1000000L);
    }

    public static long getSecondUs(int second) {
        // The long literal widens the product, so large second counts do not overflow int.
        return second * 1000000L;
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getVideoDurationSec(long timeUs) {
        long seconds = timeUs / 1000000L;
        long hours = seconds / 3600;
        // Example: 3725000000 µs is 3725 s, which is 1 h, 62 % 60 = 2 min and 5 s, giving
        // "1:02:05". 125 s gives "02:05".
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
