/*
 * Resolves string resources through the static BaseContext.context, so it works only after
 * BaseContext.onCreate has run.
 */
package com.welnetra.common.ui.activity;

import com.welnetra.common.app.BaseContext;

/**
 * 读取字符串资源
 */
public class ResourceHelper {

    public static String getString(int resId) {
        return BaseContext.context.getString(resId);
    }
}
