package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Stand-in for JPush's JPushInterface (the JPush Android SDK, which no registry here serves). There is no push
 * server: the device registers with an id worked out from the app and the device, announced by the REGISTRATION
 * broadcast as JPush does; an alias is kept on the device and its result goes to the app's JPushMessageReceiver.
 * Pushes reach the app as the broadcasts named below, with JPush's action and extra names.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "cn.jpush.android";

    /**
     * Registers the device and announces its registration id to the app's receivers.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // The real SDK gets the id from JPush's servers; here the broadcast goes out at once on
        // every init call.
        app.sendBroadcast(appIntent(app, ACTION_REGISTRATION_ID)
                .putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(app)));
    }

    /**
     * The same id on every call for one app on one device: 19 hex digits of a name-based UUID of both.
     */
    public static String getRegistrationID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String name = context.getPackageName() + "/" + androidId;
        // Unlike the real SDK, which gives an empty string until registration ends, this returns
        // the id at once, even before init.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 19);
    }

    /**
     * Notifications that pushes put up belong to the app, which shows no others.
     */
    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Keeps the alias on the device and reports the result, by its sequence, to the app's JPushMessageReceiver.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        Context app = context.getApplicationContext();
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        // The error code is always 0 here, while the real SDK reports failures from its servers.
        app.sendBroadcast(appIntent(app, JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence)
                .putExtra(JPushMessageReceiver.EXTRA_ALIAS, alias)
                .putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 0));
    }

    /** JPush's broadcasts go to the app's own receivers: its package, and its package as the category. */
    private static Intent appIntent(Context app, String action) {
        return new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
    }
}
