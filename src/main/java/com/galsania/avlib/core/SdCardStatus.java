/*
 * Serializable snapshot of a device's storage card report: presence flag, free and total size, and
 * the earliest file name. It is built in one step by the constructor from parsed event values.
 */
package com.galsania.avlib.core;

import java.io.Serializable;

public class SdCardStatus implements Serializable{
    private String deviceId;
    private int sdExist;
    private float sdFreeSize;
    private float sdTotalSize;
    private String earlyFileName;

    /**
     * The sizes are stored as given, with no unit conversion and no check that free is at most
     * total.
     */
    public SdCardStatus(String deviceId,int sdExist,float sdFreeSize,float sdTotalSize,String earlyFileName){
        this.deviceId = deviceId;
        this.sdExist = sdExist;
        this.sdFreeSize = sdFreeSize;
        this.sdTotalSize = sdTotalSize;
        this.earlyFileName = earlyFileName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSdExist() {
        return sdExist;
    }

    public void setSdExist(int sdExist) {
        this.sdExist = sdExist;
    }

    public float getSdFreeSize() {
        return sdFreeSize;
    }

    /**
     * This setter takes an int, so a size set here has no fraction; fractional sizes come only
     * through the constructor.
     */
    public void setSdFreeSize(int sdFreeSize) {
        this.sdFreeSize = sdFreeSize;
    }

    public float getSdTotalSize() {
        return sdTotalSize;
    }

    /**
     * Same as the free size setter: the int argument is widened to float.
     */
    public void setSdTotalSize(int sdTotalSize) {
        this.sdTotalSize = sdTotalSize;
    }

    public String getEarlyFileName() {
        return earlyFileName;
    }

    public void setEarlyFileName(String earlyFileName) {
        this.earlyFileName = earlyFileName;
    }
}
