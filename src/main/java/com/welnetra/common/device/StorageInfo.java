/*
 * Holds a storage plan's values, filled by @MethodKey setters: the storage amount, start and end
 * dates as longs, and the alarm count kept as a string.
 */
package com.welnetra.common.device;

import com.norbenia.projectframe.annotation.MethodKey;

public class StorageInfo extends DeviceBase {

    private  int storage ;

    private long start;// 开始日期

    private long end;//到期日期

    private String alarmCount;// 报警次数

    public int getStorage() {
        return storage;
    }

    @MethodKey(key = "storage")
    public void setStorage(int storage) {
        this.storage = storage;
    }

    public long getStart() {
        return start;
    }

    @MethodKey(key = "start")
    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    @MethodKey(key = "end")
    public void setEnd(long end) {
        this.end = end;
    }

    @MethodKey(key = "alarm_count")
    public void setAlarmCount(String alarmCount) {
        this.alarmCount = alarmCount;
    }

    /**
     * Parses alarmCount on every call; it throws NumberFormatException when the value is null,
     * because it was never set, or is not an integer.
     */
    public int getAlarmCount() {
        return Integer.parseInt(alarmCount);
    }
}
