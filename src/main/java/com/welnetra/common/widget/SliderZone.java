/*
 * Names touch zones: first and second on each side, plus left and right text.
 */
package com.welnetra.common.widget;

public enum SliderZone {
    LEFT_FIRST,
    LEFT_SECOND,
    RIGHT_FIRST,
    RIGHT_SECOND,
    LEFT_TEXT,
    RIGHT_TEXT
}
