/*
 * Holder for the latest frame rate and video and audio bit rates. The values are written through
 * setters and read back only through toString.
 */
package com.galsania.avlib.core;

public class BitRateInfo {

    /**
     * realVideoBitRate	float	视频码率
     * realAudioBitRate	float	音频码率
     * realFps	float	视频帧率
     */
    private float frameRate,videoBitRate,audioBitRate;

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoBitRate(float videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public void setAudioBitRate(float audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    @Override
    public String toString() {
        // Each label is followed directly by its number, with no spaces or units between them.
        return "帧率"+frameRate+"视频码率"+videoBitRate+"音频码率"+audioBitRate;
    }
}
