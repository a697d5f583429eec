/*
 * Names the two split-screen layouts, one window or four.
 */
package com.welnetra.common.widget.avlib.player;

/**
 * 分屏
 */
public enum WindowLayout {
    ONE, FOUR
}
