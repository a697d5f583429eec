/*
 * Turns a formatted date string into epoch milliseconds.
 */
package com.galsania.avlib.capture;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtils {

    /**
     * 按pattern解析本地（默认时区）时间，返回毫秒时间戳。
     */
    public static long toMillis(String text, String pattern) throws ParseException {
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe. Text
        // that does not match pattern throws ParseException.
        return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
    }
}
