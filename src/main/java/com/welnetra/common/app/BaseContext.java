/*
 * Publishes the running instance, its contexts and one PrefsHelper through static fields in
 * onCreate, so static helpers such as ResourceHelper and PrefUtil can reach them without being
 * handed a Context. onCreate then starts JPush, the receiver and IniIntentService. Startup data
 * lands in two fields from asynchronous server callbacks, so the getters return null until a
 * request succeeds. forceLogout and onLogout are the two exits: one resets the session and the
 * screens, the other drops the cached camera list.
 */
package com.welnetra.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.jpush.android.api.JPushInterface;

import com.galsania.avlib.basemedia.MediaControl;
import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.base.ProjectContext;
import com.norbenia.projectframe.util.ActivityStack;
import com.norbenia.projectframe.util.PrefsHelper;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.broadcast.NetWorkStateReceiver;
import com.welnetra.common.dialog.InviteDialog;
import com.welnetra.common.service.IniIntentService;
import com.welnetra.common.service.PushManager;
import com.welnetra.common.service.TagAliasBean;
import com.welnetra.common.ui.activity.LoginActivity;

/**
 * App级上下文：静态句柄、启动数据缓存、推送别名、强制下线。
 * onCreate注册网络状态广播并启动IniIntentService，由它在后台初始化媒体库(含P2P)、拉取启动数据和上报语言。
 */
public class BaseContext extends ProjectContext {

    /**
     * All three are null until onCreate runs; instance and context are the same object.
     */
    public static BaseContext instance;
    public static Context context;
    public static Context appContext;
    /**
     * 两个名字是同一个PrefsHelper
     */
    public static PrefsHelper prefs;
    public static PrefsHelper preferences;

    /**
     * 启动时拉取的app版本信息，成功前为null
     */
    private LibEntity versionInfo;
    /**
     * 启动时拉取的摄像机列表第一页，成功前和退出登录后为null
     */
    private LibEntity cameraList;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static handles are assigned first, before anything below can call back into code
        // that reads them.
        instance = this;
        context = this;
        appContext = getApplicationContext();
        prefs = PrefsHelper.getInstance(this);
        preferences = prefs;

        JPushInterface.init(this);
        // 网络变化广播从Android 7起只能动态注册
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The same receiver also receives locale changes, so one registration covers both actions.
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(new NetWorkStateReceiver(), filter);
        // Started last, once the statics, push and receiver are in place.
        IniIntentService.start(this);
    }

    /**
     * 初始化媒体库和P2P通道(IniIntentService的工作线程)
     */
    public void initMediaSdk() {
        // 媒体库的appId和appKey代码里没有给出
        MediaControl.getInstance().initialize(this, "", "");
    }

    /**
     * 拉取app版本信息，已登录时再拉取摄像机列表第一页
     */
    public void refreshStartupData() {
        // The two requests run independently and report through callbacks. Only a SUCCESS status
        // stores the entity, so a failure keeps whatever an earlier call cached, and a field that
        // is still null stays null.
        ServerApi.getInstance().getAppVersion("getAppVersion", entity ->
                ServerApi.getInstance().handleResult(entity, status -> {
                    if (status == ResultStatus.SUCCESS) {
                        versionInfo = entity;
                    }
                }));
        // Login is checked when this runs, not when the reply arrives; a user who logs in later
        // gets no list until this is called again.
        if (UserManager.getInstance().isLoggedIn()) {
            ServerApi.getInstance().listFirstPage("listFirstPage", entity ->
                    ServerApi.getInstance().handleResult(entity, status -> {
                        if (status == ResultStatus.SUCCESS) {
                            cameraList = entity;
                        }
                    }));
        }
    }

    /**
     * 上报手机语言
     */
    public void fetchLanguage() {
        // The reply is ignored, and nothing is sent at all while logged out.
        if (UserManager.getInstance().isLoggedIn()) {
            ServerApi.getInstance().setLanguage("setLanguage", entity -> {
            });
        }
    }

    public LibEntity getVersionInfo() {
        return versionInfo;
    }

    public LibEntity getCameraList() {
        return cameraList;
    }

    /**
     * 设置极光推送别名，action为TagAliasBean的操作码(2设置)
     */
    public void setPushAlias(int action, String alias) {
        // The request goes out through PushManager, which numbers it with its own running
        // sequence.
        TagAliasBean bean = new TagAliasBean();
        bean.action = action;
        bean.alias = alias;
        bean.isAliasAction = true;
        PushManager.getInstance().handleAction(this, bean);
    }

    /**
     * 在最上层的界面弹出分享邀请对话框，没有界面时不弹
     */
    public void showConflictDialog(String text, String macId, String inviteId) {
        // The top screen is looked up at call time; with none, the invite is dropped rather than
        // kept for later.
        Activity activity = ActivityStack.getInstance().currentActivity();
        if (activity != null) {
            new InviteDialog(activity, text, macId, inviteId);
        }
    }

    /**
     * 账号在别处登录：清除本地会话，关闭所有界面，回到登录页
     */
    public void forceLogout(String msg) {
        // The session is cleared before any screen closes or opens, so the login page and anything
        // started from here see a logged-out user.
        UserManager.getInstance().clearSession();
        clearActivityStack();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK lets this start an activity from outside one; CLEAR_TASK empties the task
        // first, so Back cannot return to the screens just closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The message is shown last, once the login page has been started.
        ToastUtil.showToast(msg);
    }

    /**
     * 关闭所有界面
     */
    public void clearActivityStack() {
        ActivityStack.getInstance().finishAll();
    }

    /**
     * 退出登录后丢弃上一个用户的摄像机列表
     */
    public void onLogout() {
        cameraList = null;
    }
}
