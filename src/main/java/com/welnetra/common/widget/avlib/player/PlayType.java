/*
 * Lists the four kinds of video source the player changes its behaviour for.
 */
package com.welnetra.common.widget.avlib.player;

/**
 * 视频源
 */
public enum PlayType {
    LIVE, TF_VIDEO, CLOUD_ALARM, CLOUD_PLAYBACK
}
