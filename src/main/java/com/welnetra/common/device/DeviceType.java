/*
 * Lists each device model with the tag used to match it and the string, drawable and audio-file
 * resources for its list icon, naming image and setup steps. Only A2 and R1S have the two-step
 * setup assets; the other four pass 0 and "" in those slots. Each constant also carries the
 * mutable isResultWifi and deviceUUID. Because enum constants are singletons, these values are
 * shared process-wide by every user of a constant.
 */
package com.welnetra.common.device;

import com.welnetra.common.R;

public enum DeviceType {
    /**
     * The constructor order differs from the field order: first-step gif, first-step voice,
     * second-step gif, second-step voice, second-step text, wifi gif, then naming image last.
     */
    A2("A2", R.string.device_type_A2, R.drawable.add_card_machine, R.drawable.prepare_equipment_pic_green, "GreenFlashes.mp3"
            , R.drawable.prepare_equipment_pic_back, "PressSettingBtn.mp3", R.string.Text_W_DeviceAddSecond_1, R.drawable.connect_equipment, R.drawable.equipment_name_cube),

    /**
     * The tag "RES" differs from the constant name, so a lookup by tag must use "RES"; likewise QJ
     * matches "ZDK".
     */
    R1S("RES", R.string.device_type_R1S, R.drawable.add_shaking_machine, R.drawable.prepare_equipment_pic_r_one_s, "RES_GreenFlashes.mp3"
            , R.drawable.prepare_equipment_r_one_s_pic_back, "RES_PressSettingBtn.mp3", R.string.Text_W_RES_DeviceAddSecond_1
            , R.drawable.connect_equipment_r_one_s, R.drawable.equipment_name_pt),

    /**
     * 0 is never a valid resource id, so these slots hold no asset for this model.
     */
    S1("S1", R.string.device_type_S1, R.drawable.add_low_power_the_camera, 0, ""
            , 0, "", 0
            , 0, R.drawable.equipment_name_low_power),

    QJ("ZDK", R.string.Bullet, R.drawable.add_qiangji, 0, ""
            , 0, "", 0
            , 0, R.drawable.equipment_name_bullet),

    NVR("NVR", R.string.device_type_nvr, R.drawable.add_nvr, 0, ""
            , 0, "", 0
            , 0, R.drawable.equipment_name_nvr),

    P1("P1", R.string.device_type_4G, R.drawable.equipment_r_four_g_n, 0, ""
            , 0, "", 0
            , 0, R.drawable.equipment_name_four_g);


    private String deviceTAG;// 设备 tag

    private int deviceName;  // 设备名称

    private int listIcon;    // 设备列表相机图标

    private int setNameImg;    // 设置名称的图片

    private int firstStepGif;      // 第一步准备图片

    private int secondStepGif;      // 第二步准备图片

    private int secondStepText;      // 第二步准备文字

    private int wifiConnectGif;    // wifi指示灯闪烁引导
    /**
     * 第一步的语音资源名字
     */
    private String firstStepVoice;
    /**
     * 第二步的语音资源名字
     */
    private String secondStepVoice;

    /**
     * Mutable state on an enum constant, so a change is seen by every holder of that constant.
     */
    private boolean isResultWifi = false;

    private String deviceUUID = "";

    DeviceType(String deviceTAG, int deviceName, int listIcon, int firstStepGif, String firstStepVoice
            , int secondStepGif, String secondStepVoice, int secondStepText, int wifiConnectGif, int setNameImg) {
        this.deviceTAG = deviceTAG;
        this.deviceName = deviceName;
        this.listIcon = listIcon;
        this.firstStepGif = firstStepGif;
        this.firstStepVoice = firstStepVoice;
        this.secondStepGif = secondStepGif;
        this.secondStepText = secondStepText;
        this.secondStepVoice = secondStepVoice;
        this.wifiConnectGif = wifiConnectGif;
        this.setNameImg = setNameImg;
    }

    public String getDeviceTAG() {
        return deviceTAG;
    }

    public int getDeviceName() {
        return deviceName;
    }

    public int getListIcon() {
        return listIcon;
    }

    public int getFirstStepGif() {
        return firstStepGif;
    }

    public String getFirstStepVoice() {
        return firstStepVoice;
    }

    public int getSecondStepGif() {
        return secondStepGif;
    }

    public String getSecondStepVoice() {
        return secondStepVoice;
    }

    public int getSecondStepText() {
        return secondStepText;
    }

    public int getWifiConnectGif() {
        return wifiConnectGif;
    }

    public boolean isResultWifi() {
        return isResultWifi;
    }

    public void setResultWifi(boolean resultWifi) {
        isResultWifi = resultWifi;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public int getSetNameImg() {
        return setNameImg;
    }

    /**
     * Overwrites the naming image for all users of this constant.
     */
    public void setSetNameImg(int setNameImg) {
        this.setNameImg = setNameImg;
    }
}
