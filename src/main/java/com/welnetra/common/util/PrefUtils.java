package com.welnetra.common.util;

/**
 * 同PrefUtil
 */
public class PrefUtils {

    public static boolean getBoolean(String key) {
        return PrefUtil.getBoolean(key);
    }

    public static boolean putBoolean(String key, boolean value) {
        return PrefUtil.putBoolean(key, value);
    }
}
