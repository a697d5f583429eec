/*
 * Keeps the signed-in session in the shared BaseContext.prefs store, and every check reads its
 * user_id key. login stores the server's data map, then the account name and user id, reports
 * success, and only then asks for a token refresh. logout clears the session and closes all
 * activities only after the server confirms. logoutQuietly clears the session at once without
 * waiting for a reply, and logoutRemote only sends the request. clearSession wipes prefs but keeps
 * the last account name and the NOT_FIRST flag.
 */
package com.welnetra.common.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.ProjectContext;
import com.norbenia.projectframe.util.ActivityStack;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.PrefsHelper;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.listener.ResultCallback;
import com.welnetra.common.transfer.DialogButton;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.ui.activity.BaseActivity;
import com.welnetra.common.ui.activity.LoginActivity;

/**
 * 用户会话管理器。
 * <p>职责：登录 / 登出 / 会话状态查询 / Token 刷新。</p>
 */
public class UserManager {
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static UserManager instance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    // ── 会话状态查询 ──
    /** 当前用户是否已登录（user_id 存在且 > 0）。 */
    public boolean isLoggedIn() {
        // An empty id stops before parseInt is reached; ids of 0 or below count as signed out.
        return !TextUtils.isEmpty(BaseContext.prefs.getString("user_id"))
                && Integer.parseInt(BaseContext.prefs.getString("user_id")) > 0;
    }

    /**
     * Returns -1 when no id is stored, so the logout and token requests then send the string -1.
     */
    public int getUserId() {
        return !TextUtils.isEmpty(BaseContext.prefs.getString("user_id"))
                ? Integer.parseInt(BaseContext.prefs.getString("user_id")) : -1;
    }

    /** 读取用户偏好数据。 */
    public String getPref(String key) {
        return BaseContext.prefs.getString(key);
    }

    /** 检查登录状态，未登录时跳转登录页。 */
    public boolean checkLoginOrRedirect(BaseActivity activity) {
        // Starts LoginActivity but leaves the current activity running; the caller gets false.
        if (!isLoggedIn()) {
            activity.viewHelper.startActivity(activity, LoginActivity.class);
            return false;
        }
        return true;
    }

    // ── 登录 ──
    /** 发起登录流程：校验凭据 → 持久化会话 → 同步 Token。 */
    public void login(String username, String password, final ResultCallback<String> callback) {
        // A stored regid is used first; only an empty one falls back to the JPush registration id.
        String regid = PrefsHelper.getInstance(BaseContext.context)
                .getStringWithDefault("regid", "");
        if ("".equals(regid)) {
            regid = JPushInterface.getRegistrationID(BaseContext.context);
        }
        LogUtil.debug("注册ID", "" + regid);
        ServerApi.getInstance().loginWithRegid(
                "Login", username, password, regid, result ->
                ServerApi.getInstance().handleResult(result, status -> {
                    if (status == ResultStatus.SUCCESS) {
                        // The whole "data" map is persisted first. Only if putAll reports success
                        // does the session continue; otherwise the caller gets a login error.
                        if (BaseContext.prefs.putAll(
                                MapParser.getMap(result.getResultMap(), "data"))) {
                            // The push alias is set from the top-level user_id before prefs
                            // receives the same value.
                            BaseContext.instance.setPushAlias(2,
                                    MapParser.getString(result.getResultMap(), "user_id"));
                            // user_account and user_id come from the top level of the result, not
                            // from the data map. They are written after putAll, so they replace
                            // any entries of the same name that it stored.
                            BaseContext.prefs.putString("user_account",
                                    MapParser.getString(result.getResultMap(), "username"));
                            BaseContext.prefs.putString("user_id",
                                    MapParser.getString(result.getResultMap(), "user_id"));
                            // onSuccess runs after user_account and user_id are written, so the
                            // callback sees the whole session.
                            callback.onSuccess(status.getMessage());
                            // Runs after the writes above, so getUserId reads the new id instead
                            // of -1.
                            refreshToken();
                        } else {
                            callback.onError(0, "登陆失败");
                        }
                    } else {
                        callback.onError(0, status.getMessage());
                    }
                }));
    }

    /** 请求刷新 Token，结果不处理。 */
    private void refreshToken() {
        // Sends whatever key pref is stored at that moment; the reply is ignored.
        ServerApi.getInstance().loginByKey("Token", "" + getUserId(), getPref("key"),
                result -> {
                });
    }

    // ── 登出 ──
    /** 带确认对话框的登出流程。 */
    public void signOut(Activity activity) {
        DialogManager.getInstance().showMessage(activity,
                activity.getResources().getString(R.string.setting_sign_out_tv),
                activity.getResources().getString(R.string.setting_sign_out_cancel),
                activity.getResources().getString(R.string.setting_sign_out_sure),
                dialogButton -> {
                    // Only the right button signs out; any other button does nothing here.
                    if (dialogButton == DialogButton.RIGHT) {
                        DialogManager.getInstance().showLoading(activity);
                        logout(new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                DialogManager.getInstance().dismissDialog();
                                // By this point logout has already finished every activity in
                                // ActivityStack, so the login screen opens after them, using this
                                // activity as its context.
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            }

                            @Override
                            public void onError(int errCode, String msg) {
                                DialogManager.getInstance().dismissDialog();
                                ToastUtil.showToast(msg);
                            }
                        });
                    }
                });
    }

    /** 通知服务端登出，成功后清除本地 Session。 */
    public void logout(final ResultCallback<String> callback) {
        // Local data is kept unless the server reports SUCCESS; on failure the user stays signed
        // in and the callback gets the server's message.
        ServerApi.getInstance().logout("loginOut", "" + getUserId(),
                result -> ServerApi.getInstance().handleResult(result, status -> {
                    if (status == ResultStatus.SUCCESS) {
                        // The session is cleared before activities finish and before onSuccess, so
                        // anything started from the callback sees signed-out prefs.
                        clearSession();
                        ActivityStack.getInstance().finishAll();
                        callback.onSuccess(null);
                    } else {
                        callback.onError(0, status.getMessage());
                    }
                }));
    }

    /** 静默登出：发送登出请求并清除本地数据，不回调。 */
    public void logoutQuietly() {
        // The user id argument is evaluated before clearSession runs below, so the request still
        // carries the real id even though the local copy is wiped at once.
        ServerApi.getInstance().logout("loginOut", "" + getUserId(),
                result -> ServerApi.getInstance().handleResult(result, status -> {
                }));
        clearSession();
    }

    /** 仅发送远程登出请求，不清除本地。 */
    public void logoutRemote() {
        ServerApi.getInstance().logout("loginOut", "" + getUserId(),
                result -> ServerApi.getInstance().handleResult(result, status -> {
                }));
    }

    // ── 会话清理 ──
    /** 清除全部本地 Session（偏好、通知、极光推送别名等）。 */
    public void clearSession() {
        // Push notifications and the push alias are dropped before prefs are cleared.
        JPushInterface.clearAllNotifications(ProjectContext.instance);
        BaseContext.instance.setPushAlias(2, "0_logout");
        BaseContext.instance.onLogout();
        // The account name is read before clear and written back afterwards, so it survives
        // sign-out; NOT_FIRST is restored to true in the same way.
        String account = BaseContext.prefs.getString("user_account");
        BaseContext.prefs.clear();
        BaseContext.prefs.putBoolean("NOT_FIRST", true);
        BaseContext.prefs.putString("user_account", account);
    }
}
