/*
 * Screen helpers that read the context's display metrics: dp to pixels by density, and the screen
 * width in pixels.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;

public class Utils {

    public static int convertDpTopx(Context context, int dp) {
        // Rounds to the nearest pixel, so 18 dp at density 1.5 gives 27.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
