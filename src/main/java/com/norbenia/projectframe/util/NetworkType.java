/*
 * Network kinds, each with a numeric code and a Chinese display name; code 4 is not used.
 */
package com.norbenia.projectframe.util;

public enum NetworkType {
    NETWORK_UNKNOWN(0, "未知网络"),
    MOBILE_2G(1, "2G移动网络"),
    MOBILE_3G(2, "3G移动网络"),
    MOBILE_4G(3, "4G移动网络"),
    WIFI(5, "WIFI网络"),
    NoNetConnection(6, "网络未连接");

    // 网络类型
    public int type;
    public String name;

    NetworkType(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
