package com.welnetra.common.widget;

/**
 * 游标的风格
 */

public enum MarkerStyle {

    /** 线 */
    LINE,

    /** 圆圈 */
    CIRCLE
}
