/*
 * Names the same four video source kinds as PlayType.
 */
package com.welnetra.common.widget.avlib.player;

/**
 * 视频源
 */
public enum VideoSource {
    LIVE, TF_VIDEO, CLOUD_ALARM, CLOUD_PLAYBACK
}
