/*
 * Reports a tapped plan block, e.g. 09:30 to 10:00 arrives as 570 and 600.
 */
package com.welnetra.common.widget;

/**
 * Tells which plan block of PlanWeekView was tapped: the day column and its times in minutes
 * since midnight.
 */
public interface PlanClickListener {
    void onPlanSlotSelected(int week, int startMinute, int endMinute);
}
