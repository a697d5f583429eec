package com.welnetra.common.widget;

/**
 * 触摸状态 of TimeScrollview: one finger drags the time, two fingers zoom the scale.
 */
public enum TouchState {
    /** 无操作 */
    NONE,
    /** 拖动 */
    DRAG,
    /** 缩放 */
    ZOOM
}
