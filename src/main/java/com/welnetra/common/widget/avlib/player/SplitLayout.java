/*
 * Names the two split-screen layouts, a single window or four windows.
 */
package com.welnetra.common.widget.avlib.player;

public enum SplitLayout {
    ONE, FOUR
}
