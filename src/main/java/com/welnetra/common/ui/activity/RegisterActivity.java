/*
 * Email and password sign-up screen. The register button stays enabled only while the agreement
 * checkbox is checked, and the eye checkbox switches the password field between masked and plain
 * text. A register tap is checked in turn for empty fields, email format and password rules, and a
 * toast reports the first failure. register then sends the request; on success it stores the email
 * under "user_account" in the shared prefs and closes the screen, and on failure it toasts the
 * server message. Tapping the agreement text opens the user agreement URL in BrowserActivity.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.ToastUtil;
import com.norbenia.projectframe.widget.CustomCheckBox;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

public class RegisterActivity extends BaseActivity {

    private CommonNavBar navBar;
    private EditText pwdEdit;
    private CustomCheckBox pwdCheckBox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        initNavBar();

        // The string resource is parsed as HTML, and LinkMovementMethod lets the links inside it
        // respond to taps.
        viewUtil.setText(R.id.register_agreement, Html.fromHtml(getResources().getString(R.string.register_agreement)));
        ((TextView) viewUtil.findView(R.id.register_agreement)).setMovementMethod(LinkMovementMethod.getInstance());

        // Registering needs the agreement accepted: the register button's enabled state follows
        // this checkbox.
        viewUtil.setOnCheckedChangeListener(R.id.register_checkbox, (buttonView, isChecked) -> viewUtil.setEnabled(R.id.register_tv, isChecked));

        pwdCheckBox = (CustomCheckBox) viewUtil.findView(R.id.register_pwd_hidden_iv);
        pwdEdit = (EditText) viewUtil.findView(R.id.register_pwd_edt);

        // Checked shows the password as plain text; unchecked masks it again.
        viewUtil.setOnCheckedChangeListener(R.id.register_pwd_hidden_iv, (buttonView, isChecked) -> {
            if (isChecked) {
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            pwdCheckBox.setSelected(!pwdCheckBox.isChecked());
            pwdEdit.postInvalidate();
            // Moves the cursor back to the end of the text after the transformation change, so
            // typing continues after the last character.
            CharSequence text = pwdEdit.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.register_tv) {
            String pwd = pwdEdit.getText().toString();
            String email = viewUtil.getText(R.id.register_email_edt).toString();
            // Checks run in order, and only the first failure is toasted: empty email or password,
            // then email format, then password rules.
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) {
                ToastUtil.showToast(getResources().getString(R.string.email_pwd_null));
            } else {
                if (!StringUtils.isEmail(email)) {
                    ToastUtil.showToast(getResources().getString(R.string.email_fomat_error));
                } else if (!StringUtils.isValidPassword(pwd)) {
                    ToastUtil.showToast(getResources().getString(R.string.pwd_error));
                } else {
                    register(email, pwd);
                }
            }

        } else if (id == R.id.register_agreement) {
            // 跳转用户使用协议
            Intent intent = new Intent(this, BrowserActivity.class);
            // Adds "?l=en-us" only when the app language is exactly "en-US"; every other language
            // gets the bare agreement URL.
            intent.putExtra("intent_string", ServerApi.getInstance().userWordUrl + (AppUtils.getLanguage().equals("en-US") ? "?l=en-us" : ""));
            startActivity(intent);
        }
    }

    /**
     * Shows loading before the request; the result callback hides it on both success and failure.
     */
    private void register(String email, String pwd) {
        showLoading();
        // Registration goes through the register call, with "Register" as its first argument.
        ServerApi.getInstance().register("Register", email, pwd,
                entity -> ServerApi.getInstance().handleResult(entity, status -> {
                    hideLoading();
                    if (status == ResultStatus.SUCCESS) {
                        //将账号写入配置文件
                        BaseContext.prefs.putString("user_account", email);
                        showToast(status.getMessage());
                        // The screen closes only on success, so after a failure the entered email
                        // and password stay for another try.
                        finish();
                    } else {
                        ToastUtil.showToast(status.getMessage());
                    }
                }));
    }

    /**
     * Back icon on the left, 0 for the second slot, and the register title; only the left back
     * zone is handled.
     */
    private void initNavBar() {
        navBar = (CommonNavBar) viewUtil.findView(R.id.CommonNavBar);

        navBar.setupAltStyle(
                R.drawable.select_btn_nav_back,
                0,
                getString(R.string.login_register)
        );

        navBar.setOnNavBarClick(zone -> {
            if (zone == SliderZone.LEFT_FIRST) {//点击返回
                finish();
            }
        });
    }
}
