/*
 * Reads and writes boolean flags through the static BaseContext.preferences, which is null until
 * BaseContext.onCreate has run.
 */
package com.welnetra.common.util;

import com.welnetra.common.app.BaseContext;

/**
 * 开关类偏好，和BaseContext.preferences是同一个存储
 */
public class PrefUtil {

    public static boolean getBoolean(String key) {
        return BaseContext.preferences.getBoolean(key);
    }

    public static boolean putBoolean(String key, boolean value) {
        return BaseContext.preferences.putBoolean(key, value);
    }
}
