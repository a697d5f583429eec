/*
 * Formats elapsed milliseconds as a clock-style duration.
 */
package com.norbenia.projectframe.util;

public class TimeUtil {

    /**
     * A duration in milliseconds, formatted as DateUtil.formatDuration does.
     */
    public static String formatTime(long millis) {
        // Leftover milliseconds are truncated: 61999 gives 61 seconds, shown as 01:01.
        return DateUtil.formatDuration((int) (millis / 1000));
    }
}
