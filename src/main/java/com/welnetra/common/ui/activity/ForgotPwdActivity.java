/*
 * Resets an account password by email in two steps: the user first requests a verification code,
 * then submits the code with the new password typed twice. onClick reads all four fields on every
 * click, so both paths see the current input. Sending a code checks only the email, while
 * submitReset runs its checks in a fixed order and calls resetPassword only when every check
 * passes. A successful reset closes the screen.
 */
package com.welnetra.common.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.StringUtils;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

/**
 * 忘记密码
 */
public class ForgotPwdActivity extends BaseActivity {

    public final static String TAG = ForgotPwdActivity.class.getName();
    private String email;
    private String verifyCode;
    private String newPassword;
    private String confirmPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_pwd;
    }

    @Override
    protected void initView() {
        //初始化navBar
        initNavBar();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // The fields are read before the click is dispatched, so submitReset uses values from this
        // same click.
        email = viewHelper.getText(R.id.forgot_email_edt).toString();
        verifyCode = viewHelper.getText(R.id.code_edt).toString();
        newPassword = viewHelper.getText(R.id.forgot_new_pwd_edt).toString();
        confirmPassword = viewHelper.getText(R.id.forgot_confimm_pwd_edt).toString();
        int id = view.getId();
        if (id == R.id.forgot_send_code_tv) {
            //发送验证码
            if (TextUtils.isEmpty(email))
                showToast(getResources().getString(R.string.email_null));
            else if (!StringUtils.isEmail(email))
                showToast(getResources().getString(R.string.email_fomat_error));
            else
                sendVerifyCode(email);
        } else if (id == R.id.forgot_done) {
            submitReset();
        }
    }

    /**
     * Whatever the result, the button text changes to resend and the server's message is toasted.
     */
    private void sendVerifyCode(String email) {
        showLoading();
        ServerApi.getInstance().sendEmailCode(TAG, email, entity -> ServerApi.getInstance().handleResult(entity, status -> {
            viewHelper.setTextRes(R.id.forgot_send_code_tv, R.string.forgot_send_resend);
            hideLoading();
            showToast(status.getMessage());
        }));
    }

    private void resetPassword(String email, String verifyCode, String newPassword, String confirmPassword) {
        showLoading();
        ServerApi.getInstance().resetPassword(TAG, email, verifyCode, newPassword, confirmPassword,entity ->
                ServerApi.getInstance().handleResult(entity, status -> {
            hideLoading();
            showToast(status.getMessage());
            // On failure the screen stays open with its input kept for another try.
            if (status == ResultStatus.SUCCESS) {
                finish();
            }
        }));
    }

    private void submitReset() {
        // The order decides which toast is shown: for example, a blank email together with a blank
        // code gives email_pwd_null, not the code prompt.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            showToast(getResources().getString(R.string.email_pwd_null));
        } else if (TextUtils.isEmpty(verifyCode)) {
            showToast(getResources().getString(R.string.code));
        } else if (!StringUtils.isEmail(email)) {
            showToast(getResources().getString(R.string.email_fomat_error));
        } else if (!StringUtils.isValidPassword(newPassword) || !StringUtils.isValidPassword(confirmPassword)) {
            showToast(getResources().getString(R.string.pwd_error));
        } else if (!newPassword.equals(confirmPassword)) {
            showToast(getResources().getString(R.string.pwd_new_error));
        } else {
            resetPassword(email, verifyCode, newPassword, confirmPassword);
        }
    }

    private void initNavBar() {
        CommonNavBar navBar = viewHelper.findView(R.id.CommonNavBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, 0, getString(R.string.login_forgot_pwd));
        navBar.setOnNavBarClick(type -> {
            if(type == SliderZone.LEFT_FIRST)
                finish();
        });
    }

}
