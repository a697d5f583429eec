/*
 * Serializable description of one device video to play: device UUID, channel, link handle, device
 * type, file name and three boolean flags. The device stream methods of BaseVideoPlayer pass the
 * UUID, link handle and channel to the video view, and startDeviceFile also passes the file name.
 */
package com.welnetra.common.widget.avlib.bean;

import com.welnetra.common.device.DeviceType;

import java.io.Serializable;

public class DeviceVideo implements Serializable {
    //entityid
    private String deviceUUID;
    //取到的通道号。默认为0，单通道
    private int chanel = 0;
    //连接标识
    private long linkHandler;
    // 设备类型
    private DeviceType deviceType;
    //文件名
    private String fileName;
    //是否本地局域网
    private boolean isDirect;
    //是否分享
    private boolean isShare;
    //是否播放文件
    private boolean isPlay;

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public int getChanel() {
        return chanel;
    }

    public void setChanel(int chanel) {
        this.chanel = chanel;
    }

    /**
     * The link handle is handed unchanged to the video view by each device play method in
     * BaseVideoPlayer, together with the UUID and channel.
     */
    public long getLinkHandler() {
        return linkHandler;
    }

    public void setLinkHandler(long linkHandler) {
        this.linkHandler = linkHandler;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * BaseVideoPlayer.startDeviceFile reads this to choose the file played from the device's TF
     * card; the live stream calls do not use it.
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isDirect() {
        return isDirect;
    }

    public void setDirect(boolean direct) {
        isDirect = direct;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public boolean IsPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean play) {
        isPlay = play;
    }
}
