/*
 * Stand-in for the crash-report service client: its server cannot be reached from here, so this
 * reports nothing. Only the member the app calls.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
