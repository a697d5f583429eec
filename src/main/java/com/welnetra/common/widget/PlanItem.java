/*
 * Both times stay strings as received, so a reader must parse them, e.g. "570" gives 570 / 60 = 9
 * hours and 570 % 60 = 30 minutes. Each MethodKey names the incoming key that its setter fills.
 */
package com.welnetra.common.widget;

import com.norbenia.projectframe.annotation.MethodKey;

import java.io.Serializable;

/**
 * 计划时间段: one block of a day's alarm plan, times in minutes since midnight as the server
 * sends them ("570" is 09:30).
 */
public class PlanItem implements Serializable {
    public String start_time;
    public String end_time;

    @MethodKey(key = "start_time")
    public void setStartTime(String start_time) {
        this.start_time = start_time;
    }

    @MethodKey(key = "end_time")
    public void setEndTime(String end_time) {
        this.end_time = end_time;
    }
}
