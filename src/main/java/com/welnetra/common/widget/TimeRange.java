/*
 * A plain mutable pair; 09:30 to 10:00 is 34200 to 36000, that is 9.5 and 10 times 3600.
 */
package com.welnetra.common.widget;

/**
 * A stretch of one day drawn on TimeScrollview, in seconds since midnight.
 */
public class TimeRange {
    public int start;
    public int end;

    public TimeRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
