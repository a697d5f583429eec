/*
 * Polls for a device's binding after Wi-Fi setup, while a 120-second countdown runs on screen. A
 * Handler runs countDownTask once a second, and every fifth tick asks DeviceBindManager either
 * checkOnline (when the device type is marked as a Wi-Fi reset) or checkBindStatus (for a new
 * bind). A success goes through handleBindResult, an error with code 0 shows its message, and
 * reaching zero shows the retry/cancel dialog. onPause stops the ticks and onResume restarts them
 * unless `finished` is set. countDown is kept across pauses, so the count continues where it
 * stopped.
 */
package com.welnetra.common.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.ActivityStack;
import com.norbenia.projectframe.widget.image.GifView;
import com.welnetra.common.R;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.api.P2PLinkManager;
import com.welnetra.common.listener.ResultCallback;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

public class DeviceCheckBindActivity extends BaseActivity {
    private DeviceType deviceInfo;
    /**
     * Seconds left. Only onCountDownTick changes it, and resuming does not reset it.
     */
    private int countDown = 120;
    /**
     * Set to null in onDestroy; stopCountDown checks for that.
     */
    private Handler handler = new Handler();
    /**
     * Read by each tick to decide whether to post the next one. stopCountDown sets it, so a poll
     * answered within a tick can stop the chain.
     */
    private boolean paused = false;
    /**
     * Set once the check has ended (bound, refused or timed out), so a later resume does not start
     * the countdown again.
     */
    private boolean finished = false;
    private Runnable countDownTask = () -> onCountDownTick();
    private CommonNavBar navBar;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wirelessdevice_checkbind;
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
        viewHolder.setText(R.id.DeviceNetConnect_CountDown, getString(R.string.WirelessDevice_text_3,countDown));
        GifView gvConnect = (GifView) viewHolder.getView(R.id.WDevice_GV);
        deviceInfo = DeviceBindManager.getInstance().getDeviceInfo();
        // A zero GIF id from the device type falls back to the default connect animation.
        gvConnect.setMovieResource(deviceInfo.getWifiConnectGif() != 0 ? deviceInfo.getWifiConnectGif() : R.drawable.connect_equipment);
    }

    @Override
    protected void initData() {
        // The title depends on whether this run resets the Wi-Fi of a bound device or connects a
        // new one.
        navBar.setTitle(ResourceHelper.getString(deviceInfo.isResultWifi() ? R.string.Text_DeviceWIFISet_ResetWIFI : R.string.Text_DeviceWIFISet_ConnectWIFI));
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        viewHolder.getView(R.id.WDevice_GV).setKeepScreenOn(true);
        if (!finished) {
            startCountDown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewHolder.getView(R.id.WDevice_GV).setKeepScreenOn(false);
        stopCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending tick before the handler reference is cleared.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private void startCountDown() {
        paused = false;
        // The first tick comes one second after resume, so the value already on screen stays for
        // that second.
        handler.postDelayed(countDownTask, 1000L);
    }

    final void stopCountDown() {
        paused = true;
        // The handler is gone after onDestroy, when a pending poll may still answer.
        if (handler != null) {
            handler.removeCallbacks(countDownTask);
        }
    }

    private void onCountDownTick() {
        // Starting at 120, the ticks poll at 115, 110, … 5 and 0, which makes 24 polls. At 0 a
        // poll is started and the timeout follows in the same tick.
        countDown = countDown - 1;
        viewHolder.setText(R.id.DeviceNetConnect_CountDown, getString(R.string.WirelessDevice_text_3, countDown));
        if (countDown % 5 == 0) {
            if (deviceInfo.isResultWifi()) {
                checkWifiResultSuccess();
            } else {
                checkWifiConnectStatus();
            }
        }
        // paused is true once stopCountDown has run, including from a poll answered during this
        // tick. In that case no next tick is posted.
        if (!paused) {
            handler.postDelayed(countDownTask, 1000L);
        }
        // The next tick has already been posted above, so onConnectTimeout's stopCountDown is what
        // removes it.
        if (countDown <= 0) {
            onConnectTimeout();
        }
    }

    private void checkWifiConnectStatus() {
        DeviceBindManager.getInstance().checkBindStatus(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleBindResult(result);
            }

            @Override
            public void onError(int error, String errorMsg) {
                // Only error code 0 ends the check. Any other error is ignored, and polling goes
                // on until success or timeout.
                if (error == 0) {
                    finished = true;
                    stopCountDown();
                    // The dialog's confirm button returns to MainActivity.
                    DialogManager.getInstance().showConfirm(DeviceCheckBindActivity.this, errorMsg, getString(R.string.Common_btn_Sure), (targetDialog) -> ActivityStack.getInstance().popTo(MainActivity.class));
                }
            }
        });
    }

    private void checkWifiResultSuccess() {
        DeviceBindManager.getInstance().checkOnline(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleBindResult(result);
            }

            @Override
            public void onError(int error, String errorMsg) {

            }
        });
    }

    private void handleBindResult(String uuid) {
        // finished is set before stopping, so a later onResume does not start the countdown again.
        finished = true;
        stopCountDown();
        if (deviceInfo.isResultWifi()) {
            DialogManager.getInstance().showConfirm(this, getString(R.string.WirelessDevice_Dialog_ResetWifiSuccess), getString(R.string.Common_btn_Sure), (targetDialog) -> {
                // The device's P2P link is disconnected by its uuid before leaving the reset flow.
                P2PLinkManager.getInstance().disconnect(uuid);
                ActivityStack.getInstance().popTo(MainActivity.class, DeviceInfoActivity.class, CameraSettingsActivity.class);
            });
        } else {
            // For a new bind, the uuid, the device type and IS_BIND true are passed to the naming
            // screen.
            Intent intent = new Intent(DeviceCheckBindActivity.this, DeviceUpdateNameActivity.class);
            intent.putExtra("intent_string", uuid);
            intent.putExtra("DeviceType", deviceInfo);
            intent.putExtra("IS_BIND", true);
            startActivity(intent);
            // popTo is given MainActivity and the DeviceUpdateNameActivity just started.
            ActivityStack.getInstance().popTo(MainActivity.class, DeviceUpdateNameActivity.class);
        }
    }

    private void onConnectTimeout() {
        finished = true;
        stopCountDown();
        showConnectFailedDialog();
    }

    private void showConnectFailedDialog() {
        CommonViewHolder dialogHolder = CommonViewHolder.createFromLayout(this, R.layout.dialog_connect_wifi_failed);
        dialogHolder.setOnClickListener(R.id.tv_connect_retry, (View view) -> {
            DialogManager.getInstance().dismissDialog();
            // Retry returns to DeviceSonicWaveSendActivity, and finish also closes this screen.
            ActivityStack.getInstance().popTo(DeviceSonicWaveSendActivity.class);
            finish();
        });
        dialogHolder.setOnClickListener(R.id.tv_connect_cancel, (View view) -> {
            DialogManager.getInstance().dismissDialog();
            ActivityStack.getInstance().popTo(MainActivity.class);
        });
        Dialog dialog = DialogManager.getInstance().showView(this, dialogHolder.getItemView());
        // Neither back nor an outside touch closes it, so the user must pick retry or cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
