/*
 * Holds the duration, position and elapsed time of a playback as plain mutable fields, with no
 * synchronisation.
 */
package com.galsania.avlib.core;

/**
 * 播放进度：DeviceEventDispatcher 只持有一个实例，每次回调覆盖后再发出。
 */
public class PlaybackState {

    /** 总时长（毫秒） */
    private long duration;
    /** 播放位置 */
    private int position;
    /** 已播放时间（毫秒） */
    private long playTime;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    /**
     * 全部清零
     */
    public void clean() {
        // After this, getPlayTime returns 0 until setPlayTime is called again.
        duration = 0;
        position = 0;
        playTime = 0;
    }
}
