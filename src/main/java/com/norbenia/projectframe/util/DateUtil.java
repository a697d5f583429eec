/*
 * Formats the current time and epoch values with SimpleDateFormat in the device's default time
 * zone, and compares dates and times as zero-padded strings. The date builders feed isAfterToday
 * and any caller that appends a time. parseDateTime turns such text back into epoch seconds, which
 * getEndOfDay relies on.
 */
package com.norbenia.projectframe.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，按本地时区；时间戳参数和返回值标明秒或毫秒
 */
public class DateUtil {

    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat is made per call because instances keep parse state and must not
        // be shared between threads. Locale.US keeps the digits ASCII whatever the device language
        // is.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String getYear() {
        return format(System.currentTimeMillis(), "yyyy");
    }

    public static String getMonth() {
        return format(System.currentTimeMillis(), "MM");
    }

    public static String getDay() {
        return format(System.currentTimeMillis(), "dd");
    }

    /**
     * 今天，yyyy-MM-dd
     */
    public static String getToday() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * yyyy-MM-dd from the already two-digit month and day, no trailing space.
     */
    public static String formatDate(String year, String month, String day) {
        return year + "-" + month + "-" + day;
    }

    /**
     * Whether the yyyy, MM, dd date (two-digit month and day) is after today.
     */
    public static boolean isAfterToday(String year, String month, String day) {
        // Plain string comparison works here because both sides are fixed-width and zero-padded,
        // so text order matches date order. That requires a four-digit year and two-digit month
        // and day.
        return formatDate(year, month, day).compareTo(getToday()) > 0;
    }

    /**
     * "yyyy-MM-dd " with a trailing space, so callers append "HH:mm:ss" directly.
     */
    public static String buildDate(String year, String month, String day) {
        return formatDate(year, month, day) + " ";
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to epoch seconds; 0 when the text can't be parsed.
     */
    public static long parseDateTime(String dateTime) {
        try {
            // Dividing by 1000 drops the milliseconds, which this pattern never sets.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Today 23:59:59 in epoch seconds.
     */
    public static long getEndOfDay() {
        return parseDateTime(getToday() + " 23:59:59");
    }

    /**
     * Epoch seconds to HH:mm:ss.
     */
    public static String formatTime(long seconds) {
        return format(seconds * 1000, "HH:mm:ss");
    }

    /**
     * Whether "HH:mm" lies in "HH:mm-HH:mm", both ends included.
     */
    public static boolean isInPeriod(String period, String time) {
        String[] range = period.split("-");
        // The comparison is lexical, so both strings must be zero-padded HH:mm. For the period
        // 08:00-18:00, a time of 12:30 is inside and 18:00 is inside too.
        return time.compareTo(range[0]) >= 0 && time.compareTo(range[1]) <= 0;
    }

    /**
     * A duration in seconds as mm:ss, or HH:mm:ss from one hour on.
     */
    public static String formatDuration(int seconds) {
        // For 3725 seconds, hours is 1, minutes is 125 / 60 = 2 and seconds is 5, giving 01:02:05.
        // For 125 seconds, hours is 0, so the result is 02:05.
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    /**
     * Epoch milliseconds to the seconds since that day's local midnight.
     */
    public static int formatMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Only the hour, minute and second fields are summed, so the date is dropped: 01:02:03
        // local time gives 3723.
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
    }
}
