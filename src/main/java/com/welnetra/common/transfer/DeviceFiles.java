package com.welnetra.common.transfer;

import com.norbenia.projectframe.util.FileUtils;

import java.io.File;
import java.util.UUID;

/**
 * 设备文件路径
 */
public class DeviceFiles {

    public static String newImagePath() {
        return FileUtils.getDirPath("DeviceFile") + File.separator + UUID.randomUUID() + ".jpg";
    }

    public static String newVideoPath() {
        return FileUtils.getDirPath("DeviceFile") + File.separator + UUID.randomUUID() + ".mp4";
    }

    public static String newApkPath() {
        return FileUtils.getDirPath("DeviceFile") + File.separator + UUID.randomUUID() + ".apk";
    }

}
