package com.welnetra.common.widget.TimeScale;

/**
 * What TimeScaleView asks of the player.
 */
public interface TimeScaleCallback {
    /**
     * Play from timeStamp (epoch seconds); levelId is the play_url of the segment there, "" when
     * none holds it.
     */
    void onSeekRequested(String levelId, long timeStamp);

    /** a drag has started */
    void pausePlayer();

    /** the scale was let go after the current time, where nothing is recorded */
    void stopPlayer();
}
