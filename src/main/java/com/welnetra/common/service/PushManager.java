package com.welnetra.common.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.norbenia.projectframe.util.LogUtil;
import com.welnetra.common.transfer.NetworkUtils;

/**
 * 极光推送的别名操作：发出设置请求，按sequence对应结果，超时或服务器繁忙时一分钟后重试
 */
public class PushManager {
    private static final String TAG = "PushManager";
    private static final long RETRY_DELAY = 60 * 1000L;

    private static PushManager instance;
    private int sequence;
    private final SparseArray<TagAliasBean> pending = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushManager() {
    }

    public static PushManager getInstance() {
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
        pending.put(sequence, bean);
        JPushInterface.setAlias(context, sequence, bean.alias);
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtil.debug(TAG, "tag result " + jPushMessage.getErrorCode() + " " + jPushMessage.getTags());
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtil.debug(TAG, "check tag " + jPushMessage.getCheckTag() + " " + jPushMessage.getTagCheckStateResult());
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int seq = jPushMessage.getSequence();
        TagAliasBean bean = pending.get(seq);
        pending.remove(seq);
        int errorCode = jPushMessage.getErrorCode();
        LogUtil.debug(TAG, "alias result " + errorCode + " " + jPushMessage.getAlias());
        // 6002超时、6014服务器繁忙：有网络时稍后重试
        if (bean != null && (errorCode == 6002 || errorCode == 6014) && NetworkUtils.isNetworkAvailable(context)) {
            Context appContext = context.getApplicationContext();
            handler.postDelayed(() -> handleAction(appContext, bean), RETRY_DELAY);
        }
    }
}
