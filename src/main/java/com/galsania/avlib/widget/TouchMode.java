package com.galsania.avlib.widget;

/**
 * 该类描述的是 触摸模式
 */
enum  TouchMode {
    /** 无操作 */
    NONE,
    /** 拖动 */
    DRAG,
    /** 缩放 */
    ZOOM
}
