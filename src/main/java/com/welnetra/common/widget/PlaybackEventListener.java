package com.welnetra.common.widget;

/**
 * Time picked on TimeScrollview; type is one of its TYPE_ constants.
 */
public interface PlaybackEventListener {
    /** while dragging or auto-scrolling */
    void onTimeChanging(int type, int hour, int minute, int second);

    /** when the finger lifts */
    void onTimeSelected(int type, int hour, int minute, int second);
}
