package com.norbenia.projectframe.util;

public class DateUtils {

    /**
     * Whether the yyyy, MM, dd date (two-digit month and day) is after today.
     */
    public static boolean isAfterToday(String year, String month, String day) {
        return DateUtil.formatDate(year, month, day).compareTo(DateUtil.getToday()) > 0;
    }

    public static String format(long millis, String pattern) {
        return DateUtil.format(millis, pattern);
    }

    /**
     * Epoch seconds to HH:mm:ss.
     */
    public static String formatTime(long seconds) {
        return DateUtil.formatTime(seconds);
    }
}
