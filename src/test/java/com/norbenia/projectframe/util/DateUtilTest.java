/*
 * Pins the outputs of DateUtil and TimeUtil for fixed inputs: date strings to epoch seconds and
 * back, durations, hour periods and the future-day check. Expected seconds come from
 * GregorianCalendar in the JVM's default time zone.
 */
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
        // Callers append "HH:mm:ss" straight after buildDate.
        String start = DateUtil.buildDate("2024", "03", "05") + "10:20:30";
        assertEquals("2024-03-05 10:20:30", start);
        assertEquals("2024-03-05", DateUtil.formatDate("2024", "03", "05"));

        long seconds = new GregorianCalendar(2024, Calendar.MARCH, 5, 10, 20, 30).getTimeInMillis() / 1000;
        assertEquals(seconds, DateUtil.parseDateTime(start));
        assertEquals("10:20:30", DateUtil.formatTime(seconds));
        // Milliseconds to seconds since local midnight, as the timeline takes them.
        assertEquals(10 * 3600 + 20 * 60 + 30, DateUtil.formatMillis(seconds * 1000));
        // Both sides go through parseDateTime, so they share the same rounding to whole seconds.
        assertEquals(DateUtil.parseDateTime(DateUtil.getToday() + " 23:59:59"), DateUtil.getEndOfDay());
    }

    @Test
    public void durationsPeriodsAndFutureDays() {
        // Under an hour only minutes and seconds appear, so 65 s gives 01:05; from 3600 s on,
        // hours are added, so 3605 gives 01:00:05.
        assertEquals("01:05", DateUtil.formatDuration(65));
        assertEquals("01:00:05", DateUtil.formatDuration(3605));
        // TimeUtil takes milliseconds.
        assertEquals("00:05", TimeUtil.formatTime(5000));

        // The period's end is inclusive to the minute: 11:59 is in and 12:00 is out.
        assertTrue(DateUtil.isInPeriod("06:00-11:59", "11:59"));
        assertFalse(DateUtil.isInPeriod("06:00-11:59", "12:00"));

        // Today itself is not after today; any day of next year is.
        assertFalse(DateUtil.isAfterToday(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getDay()));
        assertTrue(DateUtil.isAfterToday("" + (Integer.parseInt(DateUtil.getYear()) + 1), "01", "01"));
    }
}
