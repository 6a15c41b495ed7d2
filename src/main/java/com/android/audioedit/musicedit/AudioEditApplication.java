/*
 * Keeps one process-wide static Context for code without its own, filled when the base context is
 * attached, and starts crash reporting once the application is created.
 */
package com.android.audioedit.musicedit;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.tencent.bugly.crashreport.CrashReport;

public class AudioEditApplication extends Application {

    private static Context mApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(base);
        mApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public static Context getContext() {
        return mApplication;
    }

    public static void setAppContext(Context context) {
        // Only the first non-null context is kept; later calls and null arguments change nothing,
        // and the given context's application context is stored instead of the context itself.
        if (mApplication == null && context != null) {
            mApplication = context.getApplicationContext();
        }
    }

}
