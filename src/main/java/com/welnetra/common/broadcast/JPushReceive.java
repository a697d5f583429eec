/*
 * Receives broadcasts from the JPush SDK and branches on the intent action. The registration id is
 * saved to preferences. Custom messages and notifications have their JSON extra parsed for camera
 * events. An opened notification whose extra has status "1" launches EventActivity with the
 * camera's mac_id and mac_type. onReceive first logs every intent's extras through formatExtras.
 * handleExtras and getJsonValue both parse the JSON text held under EXTRA_EXTRA, and each logs a
 * JSONException instead of throwing it. Side effects go through the shared BaseContext singleton:
 * preferences, forced logout, the conflict dialog and entity broadcasts.
 */
package com.welnetra.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.LogUtil;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.ui.activity.EventActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceive extends BroadcastReceiver {

    private static final String JPUSHTAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.debug(JPUSHTAG, "[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtil.debug(JPUSHTAG, "[PushReceiver] 接收Registration Id : " + regId);
            // Stored under the preference key "regid", which is where the device's push
            // registration id can be read back.
            BaseContext.preferences.putString("regid", regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            LogUtil.debug(JPUSHTAG, "[PushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Custom messages and notifications both go to handleExtras, so a camera event in the
            // extra has the same effect whichever way it arrives.
            handleExtras(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            LogUtil.debug(JPUSHTAG, "[PushReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LogUtil.debug(JPUSHTAG, "[PushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            handleExtras(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            // The "{}" default makes an absent extra parse to an empty object, so getJsonValue
            // returns "" and the status check below fails.
            String status = getJsonValue(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"), "status");
            // Only status "1" opens EventActivity; a tap on a notification with any other status
            // does nothing here.
            if ("1".equals(status)) {
                JPushInterface.clearAllNotifications(BaseContext.instance);
                LogUtil.debug(JPUSHTAG, "[PushReceiver] 用户点击打开了通知");
                //打开自定义的Activity
                Intent i = new Intent(context, EventActivity.class);
                i.putExtra("intent_string", getJsonValue(bundle.getString(JPushInterface.EXTRA_EXTRA), "mac_id"));
                // 针对不同的相机显示不同的图标
                i.putExtra("mac_type", getJsonValue(bundle.getString(JPushInterface.EXTRA_EXTRA), "mac_type"));
                // NEW_TASK is required to start an activity from a receiver's non-Activity
                // context; CLEAR_TOP removes activities above an existing EventActivity instead of
                // stacking another.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {
            LogUtil.debug(JPUSHTAG, "[PushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {
            // Reads false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtil.debug(JPUSHTAG, "[PushReceiver]" + action + " connected state change to " + connected);
        } else {
            LogUtil.debug(JPUSHTAG, "[PushReceiver] Unhandled intent - " + action);
        }
    }

    /**
     * 将bundle中的内容拼接成日志字符串
     */
    private static String formatExtras(Bundle bundle) {
        // Builds one "\nkey:…, value:…" line per bundle entry and reads each known key with its
        // real type: the notification id as int, the connection flag as boolean, and the JSON
        // extra expanded to one line per inner key. For example, an extra
        // {"status":"3","mac_id":"A1"} adds two lines ending in "value: [status - 3]" and "value:
        // [mac_id - A1]". A null bundle gives "".
        String logs;
        if (bundle == null) {
            logs = "";
        } else {

            StringBuilder sb = new StringBuilder();
            for (String key : bundle.keySet()) {
                if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
                } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
                } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                    // An empty or absent extra adds no line, only an info log.
                    if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                        Log.i(JPUSHTAG, "This message has no Extra data");
                        continue;
                    }

                    try {
                        JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                        Iterator<String> it = json.keys();

                        while (it.hasNext()) {
                            String myKey = it.next();
                            sb.append("\nkey:").append(key).append(", value: [").append(myKey).append(" - ").append(json.optString(myKey)).
                                    append("]");
                        }
                    } catch (JSONException e) {
                        // A parse failure drops only the extra's lines; lines already appended are
                        // kept and the loop goes on with the next key.
                        Log.e(JPUSHTAG, "Get message extra JSON error!");
                    }

                } else {
                    // Bundle.getString returns null for values that are not strings, so such
                    // extras log as "null".
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
                }
            }
            logs = sb.toString();
        }
        return logs;
    }


    /**
     * 解析相机透传信息
     */
    private void handleExtras(Context context, Bundle bundle) {

        // Walks the top-level keys of the extra, skipping mac_id and time, and acts only on
        // "status". Status "2" forces logout with the message text. Status "3" shows a
        // shared-camera dialog built from the nested "data" JSON string. Status "4" broadcasts a
        // "flow_max" entity carrying data's max_flow. Other status values and other keys are
        // ignored.
        try {
            JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
            Iterator<String> it = json.keys();

            while (it.hasNext()) {
                String myKey = it.next().toString();
                if ("mac_id".equals(myKey) || "time".equals(myKey)) {
                    continue;
                } else if ("status".equals(myKey)) {
                    // "data" is read as text and parsed again by getJsonValue; if it is absent,
                    // optString gives "", which fails to parse, so each lookup logs an error and
                    // returns "".
                    String dataStr = json.optString("data");
                    if("2".equals(json.optString(myKey))){
                        BaseContext.instance.forceLogout(bundle.getString(JPushInterface.EXTRA_MESSAGE));

                    }else if("3".equals(json.optString(myKey))){// 判断是否是共享的相机
                        String mac_id = getJsonValue(dataStr, "mac_id");// 查找共享相机的mac_id
                        String stationId = getJsonValue(dataStr, "station_id");
                        String username = getJsonValue(dataStr, "username");
                        // username and mac_id fill the format arguments of camera_share_hint in
                        // that order.
                        String share = context.getString(R.string.camera_share_hint, username, mac_id);// 相机有人共享的提示
                        BaseContext.instance.showConflictDialog(share, stationId, mac_id);

                    }else if("4".equals(json.optString(myKey))){// 超出流量
                        LibEntity mLibEntity = new LibEntity();
                        // The task id is what marks this broadcast entity as the traffic-limit
                        // event.
                        mLibEntity.setTaskId("flow_max");
                        mLibEntity.setResultString(getJsonValue(dataStr,"max_flow"));
                        BaseContext.instance.broadcast(mLibEntity);
                    }


                }
            }
        } catch (JSONException e) {
            LogUtil.error(JPUSHTAG, "Get message extra JSON error!");
        }

    }

    /**
     * 解析推送过来的值
     */
    private String getJsonValue(String extra, String key){
        // Parses extra as a JSON object and returns the string form of key's value. It returns ""
        // when key is empty, when the key is absent or when the text is not valid JSON. For
        // example, ("{\"mac_id\":12}", "mac_id") returns "12", because optString converts numbers
        // to text.
        String valueStr = "";
        if(TextUtils.isEmpty(key)){
            return "";
        }
        try {
            JSONObject json = new JSONObject(extra);
            Iterator<String> it = json.keys();
            while(it.hasNext()){
                String myKey = it.next().toString();
                if(key.equals(myKey)){
                    valueStr = json.optString(myKey);
                }

            }
        } catch (JSONException e) {
            LogUtil.error(JPUSHTAG, "data get key Get message extra JSON error!");
        }
        return valueStr;
    }

}
