/*
 * Static logging gate: every method writes to Android Log or prints a stack trace only after
 * setEnabled(true), and debugEnabled starts false. info and debug use the fixed tags AV_LIB-I and
 * AV_LIB-D.
 */
package com.galsania.avlib.capture;

import android.util.Log;

/**
 * 日志工具类
 */
public class Logger {


    private static boolean debugEnabled = false;

    public static void info(String info) {
        printInfo("AV_LIB-I", info);
    }

    public static void debug(String debug) {
        printDebug("AV_LIB-D", debug);
    }

    public static void debugObject(Object o) {
        // String concatenation turns a null object into the text null.
        debug(o+"");
    }

    public static void printException(Exception ex) {
        if (debugEnabled && null != ex) {
            ex.printStackTrace();
        }
    }

    public static void printDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void printInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger.debugEnabled = enabled;
    }
}
