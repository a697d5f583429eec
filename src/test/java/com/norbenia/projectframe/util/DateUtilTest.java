package com.norbenia.projectframe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The formats and units the record and event screens build on.
 */
public class DateUtilTest {

    @Test
    public void datesParseToSecondsAndBack() {
        // Callers append "HH:mm:ss" straight after buildDate/joinDate/toDateString.
        String start = DateUtil.buildDate("2024", "03", "05") + "10:20:30";
        assertEquals("2024-03-05 10:20:30", start);
        assertEquals(start, DateUtil.toDateString("2024", "03", "05") + "10:20:30");
        assertEquals("2024-03-05", DateUtil.formatDate("2024", "03", "05"));

        long seconds = new GregorianCalendar(2024, Calendar.MARCH, 5, 10, 20, 30).getTimeInMillis() / 1000;
        assertEquals(seconds, DateUtil.parseDateTime(start));
        assertEquals(seconds, DateUtil.toTimestamp(start));
        assertEquals("10:20:30", DateUtil.formatTime(seconds));
        assertEquals("10:20:30", DateUtils.formatTime(seconds));
        // Milliseconds to seconds since local midnight, as the timeline takes them.
        assertEquals(10 * 3600 + 20 * 60 + 30, DateUtil.formatMillis(seconds * 1000));
        assertEquals(DateUtil.parseDateTime(DateUtil.getToday() + " 23:59:59"), DateUtil.getEndOfDay());
    }

    @Test
    public void durationsPeriodsAndFutureDays() {
        assertEquals("01:05", DateUtil.formatDuration(65));
        assertEquals("01:00:05", DateUtil.formatDuration(3605));
        // TimeUtil takes milliseconds.
        assertEquals("00:05", TimeUtil.formatTime(5000));

        assertTrue(DateUtil.isInPeriod("06:00-11:59", "11:59"));
        assertFalse(DateUtil.isInPeriod("06:00-11:59", "12:00"));

        assertFalse(DateUtils.isAfterToday(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getDay()));
        assertTrue(DateUtils.isAfterToday("" + (Integer.parseInt(DateUtil.getYear()) + 1), "01", "01"));
    }
}
