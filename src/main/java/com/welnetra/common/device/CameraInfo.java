/*
 * Holds one camera's fields as strings. Each setter carries a @MethodKey naming the key it maps,
 * such as mac_id or mactype. setTypeId also resolves the DeviceType enum from the raw type string.
 * The derived getters interpret the soundStatus and online codes.
 */
package com.welnetra.common.device;

import com.norbenia.projectframe.annotation.MethodKey;

public class CameraInfo extends DeviceBase {
    private String stationId;
    private String cameraId;
    private String typeId;
    private String cameraName;  // 相机名称
    private String cameraState;
    private String cameraWorkTime;   // 相机工作时间
    private String hours;   // 相机累计使用
    private String share;
    private String cameraImg;       // 相机图片
    private String codeRate;        // 相机码率
    private String soundStatus;     // 声音
    private String online;          //  "0" 离线
    private String pushStatus;
    private String status;
    /**
     * Stays A2 until setTypeId finds a matching tag.
     */
    private DeviceType deviceType = DeviceType.A2;

    public CameraInfo() {
    }

    /**
     * Leaves every other field null, and deviceType stays A2.
     */
    public CameraInfo(String cameraId, String cameraName, String cameraState, String cameraWorkTime, String cameraImg) {
        this.cameraId = cameraId;
        this.cameraName = cameraName;
        this.cameraState = cameraState;
        this.cameraWorkTime = cameraWorkTime;
        this.cameraImg = cameraImg;
    }

    @MethodKey(key = "station_id")
    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getCameraId() {
        return cameraId;
    }

    @MethodKey(key = "mac_id")
    public void setCameraId(String cameraId) {
        // Concatenating with "" turns a null argument into the string "null" instead of storing
        // null; the cameraState and soundStatus setters do the same.
        this.cameraId = "" + cameraId;
    }

    @MethodKey(key = "name")
    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    @MethodKey(key = "beat_status")
    public void setCameraState(String cameraState) {
        this.cameraState = "" + cameraState;
    }

    @MethodKey(key = "linetime")
    public void setCameraWorkTime(String cameraWorkTime) {
        this.cameraWorkTime = cameraWorkTime;
    }

    @MethodKey(key = "image")
    public void setCameraImg(String cameraImage) {
        this.cameraImg = cameraImage;
    }

    @MethodKey(key = "sound_status")
    public void setSoundStatus(String soundStatus) {
        this.soundStatus = "" + soundStatus;
    }

    @MethodKey(key = "online")
    public void setOnline(String online) {
        this.online = online;
    }

    @MethodKey(key = "push_status")
    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    @MethodKey(key = "coderate")
    public void setCodeRate(String codeRate) {
        this.codeRate = codeRate;
    }

    @MethodKey(key = "status")
    public void setStatus(String status) {
        this.status = status;
    }

    @MethodKey(key = "hours")
    public void setHours(String hours) {
        this.hours = hours;
    }

    @MethodKey(key = "share")
    public void setShare(String share) {
        this.share = share;
    }

    @MethodKey(key = "charging")
    public void setCharging(String charging) {
        this.charging = charging;
    }

    @MethodKey(key = "mactype")
    public void setTypeId(String typeId) {
        this.typeId = typeId;
        // Compares typeId with each constant's tag. "RES" selects R1S and "ZDK" selects QJ. An
        // unmatched or null value falls back to A2, while typeId keeps the raw string.
        for (DeviceType deviceType : DeviceType.values()) {
            if (deviceType.getDeviceTAG().equals(typeId)) {
                this.deviceType = deviceType;
                return;
            }
        }
        this.deviceType = DeviceType.A2;
    }

    public String getStationId() {
        return stationId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCameraState() {
        return cameraState;
    }

    public String getCameraWorkTime() {
        return cameraWorkTime;
    }

    public String getCameraImg() {
        return cameraImg;
    }

    public String getCodeRate() {
        return codeRate;
    }

    public String getSoundStatus() {
        return soundStatus;
    }

    public String getOnline() {
        return online;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getHours() {
        return hours;
    }

    public String getShare() {
        return share;
    }

    public String getTypeId() {
        return typeId;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * "2" means muted; any other value, including null, reads as not muted.
     */
    public boolean getIsMute() {
        return "2".equals(soundStatus);
    }

    public void setIsMute(boolean isMute) {
        // Writes the same codes back: "2" for muted and "1" otherwise.
        this.soundStatus = isMute ? "2" : "1";
    }

    /**
     * Only "0" counts as offline, so null or unknown values read as online.
     */
    public boolean isOnLine() {
        return !"0".equals(online);
    }

    /**
     * 是否正在充电
     */
    private String charging;

    public String getCharging() {
        return charging;
    }

}
