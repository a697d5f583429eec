/*
 * A process-wide singleton that sends JPush alias requests and logs the results JPush reports
 * back; the three result methods only write to the log and change no state.
 */
package com.welnetra.common.service;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.norbenia.projectframe.util.LogUtil;

/**
 * 极光推送的别名操作：发出设置请求，记录结果
 */
public class PushManager {
    private static final String TAG = "PushManager";

    private static PushManager instance;
    /**
     * Grows by one per request and is passed to JPush as the sequence number, so a result can be
     * matched to its request; it starts at 0, so the first request sends 1.
     */
    private int sequence;

    private PushManager() {
    }

    public static PushManager getInstance() {
        // Checked again inside the lock so that two first callers cannot both create an instance.
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null)
                    instance = new PushManager();
            }
        }
        return instance;
    }

    /**
     * 设置别名(调用方只有设置别名这一种操作)
     */
    public void handleAction(Context context, TagAliasBean bean) {
        sequence++;
        JPushInterface.setAlias(context, sequence, bean.alias);
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtil.debug(TAG, "tag result " + jPushMessage.getErrorCode() + " " + jPushMessage.getTags());
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtil.debug(TAG, "check tag " + jPushMessage.getCheckTag() + " " + jPushMessage.getTagCheckStateResult());
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtil.debug(TAG, "alias result " + jPushMessage.getErrorCode() + " " + jPushMessage.getAlias());
    }
}
