/*
 * Forwards JPush's tag, tag-check and alias operation results to the PushManager singleton. Each
 * override then calls the superclass handler, so the SDK's default handling still runs after the
 * app's own.
 */
package com.welnetra.common.broadcast;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.welnetra.common.service.PushManager;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

  @Override
  public void onTagOperatorResult(Context context,JPushMessage jPushMessage) {
    //tag相关操作返回信息
    PushManager.getInstance().onTagOperatorResult(context,jPushMessage);
    super.onTagOperatorResult(context, jPushMessage);
  }

  @Override
  public void onCheckTagOperatorResult(Context context,JPushMessage jPushMessage) {
    //查询某个tag与当前用户的绑定状态的返回信息
    PushManager.getInstance().onCheckTagOperatorResult(context, jPushMessage);
    super.onCheckTagOperatorResult(context, jPushMessage);
  }

  @Override
  public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    //alias相关操作返回信息
    PushManager.getInstance().onAliasOperatorResult(context,jPushMessage);
    super.onAliasOperatorResult(context, jPushMessage);
  }
}
