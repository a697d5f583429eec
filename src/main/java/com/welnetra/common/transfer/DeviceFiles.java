/*
 * Builds new file paths for images, videos and packages under the "DeviceFile" directory from
 * FileUtil. Each call uses a random UUID as the name, so the paths don't repeat; no file is
 * created here.
 */
package com.welnetra.common.transfer;

import com.norbenia.projectframe.util.FileUtil;

import java.io.File;
import java.util.UUID;

/**
 * 设备文件路径
 */
public class DeviceFiles {

    public static String newImagePath() {
        return FileUtil.getDirPath("DeviceFile") + File.separator + UUID.randomUUID() + ".jpg";
    }

    public static String newVideoPath() {
        return FileUtil.getDirPath("DeviceFile") + File.separator + UUID.randomUUID() + ".mp4";
    }

    public static String newApkPath() {
        return FileUtil.getDirPath("DeviceFile") + File.separator + UUID.randomUUID() + ".apk";
    }

}
