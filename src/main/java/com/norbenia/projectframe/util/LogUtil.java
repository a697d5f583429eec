/*
 * Forwards log calls to android.util.Log only while NetConfig.debugMode is set, and that flag is
 * read on every call. The short overloads all end in debug or error with the shared tag.
 */
package com.norbenia.projectframe.util;

import android.util.Log;

import com.norbenia.projectframe.NetConfig;

/**
 * 调试日志，仅在NetConfig.debugMode为true时输出
 */
public class LogUtil {

    /**
     * This is the tag for every overload that takes no tag of its own.
     */
    private static final String TAG = "ProjectFrame";

    public static void debug(String tag, String msg) {
        if (NetConfig.debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (NetConfig.debugMode) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (NetConfig.debugMode) {
            Log.e(tag, msg);
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(long value) {
        debug(TAG, String.valueOf(value));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(boolean value) {
        debug(TAG, String.valueOf(value));
    }

    public static void e(Throwable e) {
        // The whole stack trace, causes included, is logged as one error message.
        error(TAG, Log.getStackTraceString(e));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }
}
