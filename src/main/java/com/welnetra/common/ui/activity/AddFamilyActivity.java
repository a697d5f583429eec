/*
 * Lets the user invite another person, by email address, to share the camera passed in by the
 * launching intent. initData stores the CameraInfo extra. The click handler checks the typed
 * address. addFamilyMember then sends the camera's station id, camera id and name with that
 * address, and closes the screen whatever the server answers.
 */
package com.welnetra.common.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.RequestCallback;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

public class AddFamilyActivity extends BaseActivity {

    public static final String classTag = AddFamilyActivity.class.getName();

    private CameraInfo cameraInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_fanily;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = (CommonNavBar) viewUtils.getView(R.id.navBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, 0, getString(R.string.add_family));
        navBar.setOnNavBarClick(action -> {
            if (action == SliderZone.LEFT_FIRST) {
                AppUtils.hideKeyboard(this);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The key here is "intent_string", while the alarm screens use "intent_bean". If the extra
        // is absent, cameraInfo stays null, and addFamilyMember reads it without a check, so
        // callers must supply it.
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("intent_string");
    }

    @Override
    public void onClick(View view) {
        // The checks run in order: empty, not an email, then equal to the signed-in account stored
        // under "user_account". Only an address that passes all three is sent.
        if (view.getId() == R.id.add_family_btn) {
            String name = viewUtils.getText(R.id.add_family_name).toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(getResources().getString(R.string.family_name_empty));
            } else if (!StringUtils.isEmail(name)) {
                ToastUtil.showToast(getResources().getString(R.string.email_fomat_error));
            } else if (name.equals(BaseContext.preferences.getString("user_account"))) {
                showToast(getResources().getString(R.string.add_family_rece));
            } else {
                addFamilyMember(name);
            }
        }
    }

    private void addFamilyMember(String email) {
        showLoading();
        // The callback goes in a one-element RequestCallback array, and handleResult maps the
        // response to a ResultStatus. Both branches show the server message and finish, so success
        // and failure differ only in the text shown.
        ServerApi.getInstance().inviteUserToMac(classTag, cameraInfo.getStationId(),
                cameraInfo.getCameraId(), cameraInfo.getCameraName(), email,
                new RequestCallback[]{entity -> ServerApi.getInstance().handleResult(entity, result -> {
                    // Dismisses the DialogManager loading dialog opened by showLoading before the
                    // request.
                    hideLoading();
                    if (result == ResultStatus.SUCCESS) {
                        showToast(result.getMessage());
                        finish();
                    } else {
                        showToast(result.getMessage());
                        finish();
                    }
                })});
    }
}
