/*
 * Holds one recorded video segment as three strings: its start and end times and the play_url to
 * play it. Each setter carries a MethodKey key naming the field it takes, which for the two times
 * differs from the property name.
 */
package com.welnetra.common.widget.TimeScale;

import com.norbenia.projectframe.annotation.MethodKey;

/**
 * 视频段: one recorded segment from query_record's data; times in epoch seconds as text.
 */
public class VideoSegment {
    private String startTime;
    private String endTime;
    private String playUrl;

    public String getStartTime() {
        return startTime;
    }

    @MethodKey(key = "start")
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    @MethodKey(key = "end")
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    @MethodKey(key = "play_url")
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
