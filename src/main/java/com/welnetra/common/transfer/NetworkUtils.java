/*
 * Answers true for any network type AppUtils reports other than NoNetConnection.
 */
package com.welnetra.common.transfer;

import android.content.Context;

import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.NetworkType;

/**
 * 当前是否有已连接的网络
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.getNetworkType(context) != NetworkType.NoNetConnection;
    }
}
