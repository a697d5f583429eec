/*
 * Holds process-wide network settings as static fields: timeouts, retry count and cache lifetimes
 * read from integer resources, a debug flag, and a user-agent string built from device and package
 * data. Static initializers read ProjectContext.instance and ProjectContext.resources when the
 * class is first used, so both must be ready before then. getCacheTime picks one of the two cache
 * lifetimes from the current network type.
 */
package com.norbenia.projectframe;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.norbenia.projectframe.base.ProjectContext;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.NetworkType;
import com.norbenia.projectframe.util.StringUtils;

public class NetConfig {

    //调试模式
    public static boolean debugMode = false;

    //包名，默认为项目包名
    public static String packageName = ProjectContext.instance.getPackageName();

    // 应用存储名称
    public static String appDataName = "ApplicationData";

    //网络请求连接时间
    public static int connectTimeout = ProjectContext.resources.getInteger(R.integer.TIMEOUT_CONNECTION);

    //网络读取时间
    public static int readTimeout = ProjectContext.resources.getInteger(R.integer.TIMEOUT_READ);

    //网络请求重复次数
    public static int retryTime = ProjectContext.resources.getInteger(R.integer.RETRY_TIME);

    //用户代理字段
    // ExampleDevelop_Android/设备名称/系统版本/应用版本名称及号/自定义
    private static StringBuilder userAgent;
    private static String userAgentSuffix = "";

    //缓存时间
    private static Long wifiCacheMillis = Long.valueOf(ProjectContext.resources.getInteger(R.integer.WIFI_CACHE_TIME) * 60 * 1000);
    /**
     * Like the WiFi value above, the resource is read as minutes and converted to milliseconds: a
     * resource of 5 becomes 5 * 60 * 1000 = 300000.
     */
    private static Long netCacheMillis = Long.valueOf(ProjectContext.resources.getInteger(R.integer.NET_CACHE_TIME) * 60 * 1000);


    public static StringBuilder getUserAgent() {
        StringBuilder builder;
        // Builds a new value whenever StringUtils.isEmpty reports userAgent empty, giving for
        // example ExampleDevelop_Android/MODEL/RELEASE/1.2_V12 followed by userAgentSuffix;
        // otherwise it returns the stored builder itself.
        if (StringUtils.isEmpty(userAgent)) {
            PackageInfo info = AppUtils.getPackageInfo(ProjectContext.instance);
            builder = new StringBuilder();
            builder.append("ExampleDevelop_Android").append("/");
            builder.append(android.os.Build.MODEL).append("/");//手机型号
            builder.append(Build.VERSION.RELEASE).append("/");//系统版本
            builder.append(info.versionName).append("_V").append(info.versionCode).append(userAgentSuffix);
        } else {
            builder = userAgent;
        }
        return builder;
    }

    public static Long getCacheTime() {
        NetworkType type = AppUtils.getNetworkType(ProjectContext.instance);
        // The WiFi lifetime is chosen only when the type value equals WIFI's; every other type
        // gets netCacheMillis.
        return (type.type == NetworkType.WIFI.type) ? wifiCacheMillis : netCacheMillis;
    }

    public static void setDebugMode(boolean debugMode) {
        NetConfig.debugMode = debugMode;
    }
}
