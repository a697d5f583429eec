/*
 * Handles a password change: the done button checks the two new-password fields locally and only
 * then sends the old, new and repeated new passwords to ServerApi. After a successful reply the
 * user is logged out without prompting, the activity stack is cleared and the login screen is
 * started; a failed reply only shows its message.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.ActivityStack;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

/**
 * 修改密码界面
 */
public class ChangePwdActivity extends BaseActivity {

    public static final String TAG = ChangePwdActivity.class.getName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initView() {
        initNavBar();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int res = v.getId();
        if (res == R.id.change_pwd_done) {
            submitChangePwd();
        }
    }

    private void submitChangePwd() {
        final String oldPwd = viewUtils.getText(R.id.ChangePwd_Old).toString();
        final String newPwd = viewUtils.getText(R.id.ChangePwd_New).toString();
        final String newPwd2 = viewUtils.getText(R.id.ChangePwd_New2).toString();

        // Checks run in order: empty, then format, then mismatch. The old password is never
        // checked here and may be sent empty.
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwd2)) {
            showToast(getResources().getString(R.string.pwd_null));
        } else if (!StringUtils.isValidPassword(newPwd) || !StringUtils.isValidPassword(newPwd2)) {
            showToast(getResources().getString(R.string.pwd_error));
        } else if (!newPwd.equals(newPwd2)) {
            showToast(getResources().getString(R.string.pwd_new_error));
        } else {
            requestChangePwd(oldPwd, newPwd, newPwd2);
        }
    }

    private void requestChangePwd(String oldPwd, String newPwd, String checkNewPwd) {
        showLoading();
        ServerApi.getInstance().changePassword(TAG, oldPwd, newPwd, checkNewPwd, entity -> ServerApi.getInstance().handleResult(entity, status -> {
            hideLoading();
            // The server's message is shown for success and failure alike.
            showToast(status.getMessage());

            if (status == ResultStatus.SUCCESS) {
                // Logout and finishAll come before startActivity, so the new LoginActivity is
                // started after the stack has been cleared.
                UserManager.getInstance().logoutQuietly();
                ActivityStack.getInstance().finishAll();
                startActivity(new Intent(ChangePwdActivity.this, LoginActivity.class));
            }
        }));
    }

    private void initNavBar() {
        CommonNavBar nav_bar = (CommonNavBar) viewUtils.getView(R.id.CommonNavBar);
        nav_bar.setupAltStyle(R.drawable.select_btn_nav_back, 0, getString(R.string.setting_change_password));
        nav_bar.setOnNavBarClick(zone -> {
            if (zone == SliderZone.LEFT_FIRST) {
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen.
                AppUtils.hideKeyboard(this);
                finish();
            }
        });
    }
}
