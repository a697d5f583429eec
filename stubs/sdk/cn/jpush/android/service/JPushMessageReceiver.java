package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

/**
 * Stand-in for JPush's JPushMessageReceiver (the JPush Android SDK, which no registry here serves): the app's
 * subclass is declared for ACTION_RECEIVE_MESSAGE with the app's package as the category, and gets the results of
 * its tag and alias operations through the on...OperatorResult hooks.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_SEQUENCE = "sequence";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_ERROR_CODE = "error_code";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alias is the only operation the stand-in carries out
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) && intent.hasExtra(EXTRA_ALIAS)) {
            JPushMessage message = new JPushMessage();
            message.setSequence(intent.getIntExtra(EXTRA_SEQUENCE, 0));
            message.setAlias(intent.getStringExtra(EXTRA_ALIAS));
            message.setErrorCode(intent.getIntExtra(EXTRA_ERROR_CODE, 0));
            onAliasOperatorResult(context, message);
        }
    }

    /**
     * This stub never calls onTagOperatorResult or onCheckTagOperatorResult, since onReceive
     * passes on only alias results.
     */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
