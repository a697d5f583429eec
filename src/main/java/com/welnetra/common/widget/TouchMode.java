package com.welnetra.common.widget;

/**
 * 触摸模式 of PlanWeekView: a touch stays a click until it moves far enough to scroll.
 */
public enum TouchMode {
    /** 无操作 */
    NONE,
    /** 点击 */
    CLICK,
    /** 滑动 */
    MOVE
}
