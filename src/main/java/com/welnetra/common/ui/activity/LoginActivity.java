/*
 * Signs a user in with an email address and password, and opens the main screen once the login
 * succeeds. The account saved in preferences is filled into the user field when the views are
 * built, and the click handler runs the login, the links to the password-reset and registration
 * screens, and the show-password toggle. Both fields must be non-empty and pass the email and
 * password format checks before UserManager.login is called. The call returns through a callback,
 * and the loading indicator is hidden on success and on error.
 */
package com.welnetra.common.ui.activity;

import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.listener.ResultCallback;

/*
 * Class:  登录页
 */
public class LoginActivity extends BaseActivity {

	private EditText userEdit;
	private EditText pwdEdit;
	@Override
	protected void initStatusBar() {
		super.initStatusBar();
		setStatusBarColor(android.R.color.white);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}
	private ImageView pwdHiddenIv;

	@Override
	protected void initViews() {
		pwdHiddenIv= (ImageView)viewHelper.findView(R.id.login_pwd_hidden_iv);
		pwdEdit=(EditText) viewHelper.findView(R.id.Login_Pwd);
		userEdit=(EditText) viewHelper.findView(R.id.Login_User);
		viewHelper.setOnClickListener(R.id.Login_ForgotPwd, this);
		viewHelper.setOnClickListener(R.id.Login_Login, this);
		viewHelper.setOnClickListener(R.id.Login_Register, this);
		viewHelper.setOnClickListener(R.id.login_pwd_hidden_iv, this);
		// A saved account is put in the user field with the cursor after its last character, so
		// the user only has to type the password.
		if (!TextUtils.isEmpty(BaseContext.preferences.getString("user_account"))){
			userEdit.setText(BaseContext.preferences.getString("user_account"));
			userEdit.setSelection(BaseContext.preferences.getString("user_account").length());
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id== R.id.Login_ForgotPwd){
			viewHelper.startActivity(this, ForgotPwdActivity.class);
		}else if(id== R.id.Login_Login){
			String userStr = viewHelper.getText(R.id.Login_User).toString();
			String pwdStr = pwdEdit.getText().toString();
			// An empty user or password field shows the email_pwd_null toast, and the format
			// checks are skipped.
			if (!TextUtils.isEmpty(userStr)&&!TextUtils.isEmpty(pwdStr)) {
				if (!StringUtils.isEmail(userStr)){
					ToastUtil.showToast(getResources().getString(R.string.email_fomat_error));
					return;
				}
				if (!StringUtils.isValidPassword(pwdStr)){
					ToastUtil.showToast(getResources().getString(R.string.pwd_error));
					return;
				}
				// The loading indicator stays up until the callback arrives, and each of its two
				// branches hides it.
				showLoading();
				UserManager.getInstance().login(viewHelper.getText(R.id.Login_User).toString()
						, viewHelper.getText(R.id.Login_Pwd).toString(), new ResultCallback<String>() {
							@Override
							public void onSuccess(String result) {
								hideLoading();
								// The true argument goes to viewHelper.startActivity along with
								// MainActivity, so what it does is decided there.
								viewHelper.startActivity(LoginActivity.this, MainActivity.class,true);
							}

							@Override
							public void onError(int errno, String errmsg) {
								hideLoading();
								showToast(errmsg);
							}

						});
			}else
				ToastUtil.showToast(getResources().getString(R.string.email_pwd_null));
		}else if(id== R.id.Login_Register){
			viewHelper.startActivity(this, RegisterActivity.class);
		}else if(id== R.id.login_pwd_hidden_iv){ //小眼睛
			// The icon's selected state records whether the password is visible. When it is
			// selected the text is masked again, otherwise plain text is shown, and then the state
			// is flipped.
			if (pwdHiddenIv.isSelected()){
				pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			pwdHiddenIv.setSelected(!pwdHiddenIv.isSelected());
			pwdEdit.postInvalidate();
			//切换后将EditText光标置于末尾
			CharSequence charSequence = pwdEdit.getText();
			// Changing the transformation method can move the cursor. Placing the selection at the
			// end of the text keeps typing after the last character.
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
		}
	}
}
