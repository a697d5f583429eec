/*
 * Shows offline help for a camera: an HTML string followed by an underlined, clickable link. When
 * the camera has an id, tapping the link loads the camera's type and id into the shared
 * DeviceBindManager device info. It then opens the wireless add screen.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

/**
 * Des:摄像机离线帮助界面
 */
public class CameraOfflineHelpActivity extends BaseActivity {
    private CommonNavBar navBar;
    private TextView helpText;
    /**
     * Read later by the anonymous ClickableSpan when the link is tapped, not only in initData.
     */
    CameraInfo cameraBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_help;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewHolder.getView(R.id.navBar);
        navBar.initNavBar(R.drawable.select_btn_nav_back, 0, getString(R.string.camera_offline_help));
        navBar.setOnNavBarClick((SliderZone zone) -> {
            if (zone == SliderZone.LEFT_FIRST) finish();
        });
        helpText = (TextView) viewHolder.getView(R.id.help_tv);
    }

    @Override
    protected void initData() {
        cameraBean = (CameraInfo) getIntent().getSerializableExtra("intent_bean");

        String text = getString(R.string.camera_offline_help_2);
        SpannableString modeString = new SpannableString(text);
        // The span covers the whole link string (from 0 to text.length()), so a tap anywhere on it
        // triggers onClick.
        modeString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.default_colorPrimary));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(cameraBean.getCameraId())){
                    Intent intent= new Intent(CameraOfflineHelpActivity.this, DeviceWirelessAddFirstActivity.class);
                    // setDeviceInfo has to come first. getDeviceInfo then returns the object whose
                    // UUID and wifi flag are set before the next screen starts.
                    DeviceBindManager.getInstance().setDeviceInfo(cameraBean.getDeviceType());
                    DeviceType deviceInfo = DeviceBindManager.getInstance().getDeviceInfo();
                    deviceInfo.setDeviceUUID(cameraBean.getCameraId());
                    deviceInfo.setResultWifi(true);
                    startActivity(intent);
                }
            }
        }, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the tap background that LinkMovementMethod would otherwise
        // draw.
        helpText.setHighlightColor(Color.TRANSPARENT);
        helpText.setText(Html.fromHtml(getResources().getString(R.string.camera_offline_help_1)));
        helpText.append(modeString);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        helpText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onClick(View v) {

    }

}
