/*
 * Names one of the three placements ProgressBarWithText offers for its text.
 */
package com.welnetra.common.widget;

/**
 * Where ProgressBarWithText draws its text: centred, or beside the filled end of the bar.
 */
public enum TextPosition {
    CENTER,
    BAR_RIGHT,
    BAR_LEFT
}
