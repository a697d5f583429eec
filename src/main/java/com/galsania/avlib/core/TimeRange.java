/*
 * Named span of time with an integer kind. It lets callers read single Calendar fields, such as
 * hour or minute, from its start or end, with either bound given in seconds or milliseconds.
 */
package com.galsania.avlib.core;

import java.util.Calendar;
import java.util.Date;

public class TimeRange {

    private String name;
    private int kind;

    private long startMillis;
    private long endMillis;

    private TimeRange() { }

    public TimeRange(String name, int kind, long startMillis, long endMillis) {
        this.name=name;
        this.kind=kind;
        this.startMillis=startMillis;
        this.endMillis=endMillis;
    }

    /**
     * field is a Calendar field constant, for example Calendar.HOUR_OF_DAY.
     */
    public int getStartField(int field) {
        return toCalendarField(field, startMillis);
    }

    public int getEndField(int field) {
        return toCalendarField(field, endMillis);
    }

    private int toCalendarField(int field, long timestamp) {
        long millis=timestamp;
        // fewer than 13 digits means the value is in seconds
        if (String.valueOf(timestamp).length() < 13)
            millis=timestamp * 1000;

        // Calendar.getInstance uses the device's default time zone, so the same timestamp can give
        // different fields on different devices.
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date(millis));
        return calendar.get(field);
    }

    public String getName() {
        return name;
    }

    public int getKind() {
        return kind;
    }
}
