/*
 * Sends Wi-Fi credentials to a device as sound. initData reads the SSID and password from the
 * intent and the device type from DeviceBindManager. The send button plays them through
 * VoiceHelper together with the user id, then checkTask polls every three seconds until
 * VoiceHelper reports idle and restores the buttons. Next, which stays disabled while sound plays,
 * opens DeviceCheckBindActivity. Playback stops in onStop, and VoiceHelper is released in
 * onDestroy.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import com.norbenia.projectframe.util.ActivityStack;
import com.welnetra.common.R;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.dialog.AddErrorType;
import com.welnetra.common.dialog.DeviceAddErrorDialog;
import com.welnetra.common.transfer.VoiceHelper;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

public class DeviceSonicWaveSendActivity extends BaseActivity {
    private static final String TAG = DeviceSonicWaveSendActivity.class.getName();
    /**
     * Extra keys are prefixed with the class name; callers must use these constants to pass the
     * SSID and password.
     */
    public static final String EXTRA_SSID = TAG + "SSID";
    public static final String EXTRA_SSID_PWD = TAG + "SSID_PWD";
    private CommonNavBar navBar;
    private String ssid, password;
    private Handler handler = new Handler();
    private Runnable checkTask = () -> checkSendResult();
    private DeviceType deviceInfo;
    private MediaPlayer player = new MediaPlayer();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_sonicware_send;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewHolder.getView(R.id.CommonNavBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, R.drawable.select_btn_nav_icon_home, "");
        navBar.setOnNavBarClick((whichZone) -> {
            if (whichZone == SliderZone.LEFT_FIRST) {
                finish();
            } else if (whichZone == SliderZone.RIGHT_FIRST) {
                ActivityStack.getInstance().popTo(MainActivity.class);
            }
        });
        viewHolder.setOnClickListener(R.id.SonicWare_Send, this);
        viewHolder.setOnClickListener(R.id.SonicWare_WFCF, this);
        viewHolder.setOnClickListener(R.id.SonicWare_Next, this);
    }

    @Override
    protected void initData() {
        ssid = getIntent().getStringExtra(EXTRA_SSID);
        password = getIntent().getStringExtra(EXTRA_SSID_PWD);
        deviceInfo = DeviceBindManager.getInstance().getDeviceInfo();
        navBar.setTitle(ResourceHelper.getString(deviceInfo.isResultWifi() ? R.string.Text_DeviceWIFISet_ResetWIFI : R.string.Text_DeviceWIFISet_ConnectWIFI));
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.SonicWare_Send) {
            startSend();
        } else if (resId == R.id.SonicWare_WFCF) {
            // The error dialog is built with the WFNCF type and the current device's tag.
            new DeviceAddErrorDialog(this, AddErrorType.WFNCF, deviceInfo.getDeviceTAG());
        } else if (resId == R.id.SonicWare_Next) {
            startActivity(new Intent(DeviceSonicWaveSendActivity.this, DeviceCheckBindActivity.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VoiceHelper.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoiceHelper.release();
        handler.removeCallbacksAndMessages(null);
    }

    private void startSend() {
        // The player is stopped and dropped on the first send; later sends find it null and skip
        // this.
        if (player != null) {
            player.stop();
            player = null;
        }
        // Send is hidden, the animation shown and Next disabled until playback is found idle.
        viewHolder.setVisible(R.id.SonicWare_Send, false);
        viewHolder.setVisible(R.id.SonicWare_GV, true);
        viewHolder.setEnabled(R.id.SonicWare_Next, false);
        VoiceHelper.play(ssid, password, "" + UserManager.getInstance().getUserId());
        // post runs the first check at once; if VoiceHelper is still busy, the check reschedules
        // itself.
        handler.post(checkTask);
    }

    private void checkSendResult() {
        if (!VoiceHelper.isIdle()) {
            // For a send lasting about seven seconds, checks run at 0, 3, 6 and 9 seconds, and the
            // screen is restored at the 9-second check.
            handler.postDelayed(checkTask, 3000);
        } else {
            // Once idle, the hints change to their after-send text and Send is shown again for
            // another attempt.
            viewHolder.setText(R.id.hintTv1, getString(R.string.SonicWareSend_Text_3));
            viewHolder.setText(R.id.hintTv2, getString(R.string.SonicWareSend_Text_4));
            viewHolder.setVisible(R.id.SonicWare_Send, true);
            viewHolder.setVisible(R.id.SonicWare_GV, false);
            viewHolder.setEnabled(R.id.SonicWare_Next, true);
            handler.removeCallbacks(checkTask);
        }
    }
}
