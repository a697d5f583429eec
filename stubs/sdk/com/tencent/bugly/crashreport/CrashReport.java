package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Bugly's CrashReport (com.tencent.bugly:crashreport). The real SDK, once started, talks to Bugly's
 * servers over https, which no run here may reach; this one writes an uncaught crash to the log and hands it on
 * to the handler that was there before.
 */
public class CrashReport {
    private static boolean started;

    /**
     * appId and isDebug go unused here; the real SDK sends reports to that app's Bugly project.
     */
    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug) {
        if (started) {
            return;
        }
        started = true;
        String app = context.getPackageName();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("CrashReport", app + " crashed in thread " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
