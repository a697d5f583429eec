/*
 * Mutable serializable bean carrying one playback request; every field starts at its Java default
 * (null or 0), and the setters store values without any checks.
 */
package com.welnetra.common.widget.avlib.bean;

import com.galsania.avlib.basemedia.MediaControl;

import java.io.Serializable;

/**
 * Source for BaseVideoPlayer.play. url, videoID and playType go straight to playVideo, and
 * cameraId is not read there.
 */
public class MediaSource implements Serializable {
    private String url;
    /**
     * Stays 0 when never set, so an unset ID cannot be told apart from an explicit 0.
     */
    private int videoID;
    private String cameraId;
    /**
     * Null until setPlayType is called; the getter returns it as stored.
     */
    private MediaControl.PlayType playType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVideoID() {
        return videoID;
    }

    public void setVideoID(int videoID) {
        this.videoID = videoID;
    }

    public MediaControl.PlayType getPlayType() {
        return playType;
    }

    public void setPlayType(MediaControl.PlayType playType) {
        this.playType = playType;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraId() {
        return cameraId;
    }
}
