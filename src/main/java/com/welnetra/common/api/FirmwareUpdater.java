/*
 * Runs one device firmware upgrade at a time on a single Handler. startUpdate shows the dialog,
 * the confirm choice sends the upgrade request, and a success reply starts two one-second tasks.
 * One task moves the progress bar; the other counts down and polls the server every five seconds.
 * A version reply without up_status 1 stops polling and starts a fast countdown that fills the
 * bar. Status 2, or reaching zero seconds, shows the retry dialog. All counters and the dialog
 * live in instance fields.
 */
package com.welnetra.common.api;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.dialog.DeviceUpdateDialog;
import com.welnetra.common.transfer.DialogButton;
import com.welnetra.common.transfer.DialogManager;

/**
 * 设备固件升级流程管理器：发起升级、轮询升级状态并显示进度。
 * UI 通过 {@link UpdateListener} 接收回调。
 */
public class FirmwareUpdater {
    /**
     * Created lazily; the Handler field is built at the same moment, so the first getInstance call
     * must run on a thread with a Looper.
     */
    private static FirmwareUpdater instance;
    private String upStatus;
    private String versionInfo;
    private String deviceUuid;
    /**
     * The string 1 makes a cancel, or the left button of the retry dialog, finish the activity;
     * any other value keeps the activity open.
     */
    private String finishOnCancel;

    /** 轮询超时秒数 */
    private int timeoutSeconds = 180;
    /** 剩余秒数倒计时 */
    private int remainingSeconds = timeoutSeconds;
    /** 轮询是否继续 */
    private boolean polling = true;
    /** 当前进度 */
    private int progress;

    private UpdateListener listener;
    private DeviceUpdateDialog progressDialog;
    private Activity activity;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so every
     * posted task and dialog update runs on that thread.
     */
    private Handler handler = new Handler();

    public static FirmwareUpdater getInstance() {
        if (instance == null) {
            instance = new FirmwareUpdater();
        }
        return instance;
    }

    /**
     * 检查设备版本。
     * <p>up_status=1 时回调 {@link UpdateListener#onCheckResult(boolean)} 为 false，
     * 否则回调 {@link UpdateListener#onCheckResult(boolean)} 为 true 和 {@link UpdateListener#onNewVersion(String)}。</p>
     * @param shouldStartCountdown up_status 不为 1 时是否结束轮询并走完进度
     */
    private void checkVersion(final boolean shouldStartCountdown) {
        // Acts only on a SUCCESS reply; a failed version request changes nothing, and polling goes
        // on.
        ServerApi.getInstance().queryMacApp("DeviceVersion", deviceUuid, "", result ->
                ServerApi.getInstance().handleResult(result, status -> {
                            if (status == ResultStatus.SUCCESS) {
                                versionInfo = MapParser.getString(result.getResultMap(), "versioninfo");
                                upStatus = MapParser.getString(result.getResultMap(), "up_status");
                                if ("1".equals(upStatus)) {
                                    if (listener != null) {
                                        listener.onCheckResult(false);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onCheckResult(true);
                                        // Keeps the text after the last underscore, so V2_1.0.3
                                        // gives 1.0.3. A string with no underscore is passed
                                        // whole, because lastIndexOf returns -1 and the start
                                        // becomes 0.
                                        listener.onNewVersion(versionInfo.substring(
                                                versionInfo.lastIndexOf("_") + 1,
                                                versionInfo.length()));
                                    }
                                    if (shouldStartCountdown) {
                                        startCountdown();
                                    }
                                }
                            }
                        }
                ));
    }

    /**
     * 显示升级对话框，用户确认后开始升级并轮询进度。
     * @param activity UI 上下文
     * @param uuid 设备UUID
     * @param newVersion 新版本号
     * @param version 版本号
     * @param message 升级说明
     * @param finishOnCancel 用户取消后是否关闭页面
     * @param listener 升级状态监听器
     */
    public void startUpdate(Activity activity, String uuid, final String newVersion, String version,
                            String message, String finishOnCancel, UpdateListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.deviceUuid = uuid;
        this.finishOnCancel = finishOnCancel;
        // The version in the title gets the same last-underscore trim, and timeoutSeconds sets the
        // full scale of the dialog's bar.
        progressDialog = new DeviceUpdateDialog(activity,
                version.substring(version.lastIndexOf("_") + 1, version.length()),
                message, timeoutSeconds);
        progressDialog.hideCloseButton();
        progressDialog.show();
        progressDialog.setChoiceListener(choice -> {
            // Choice 2 starts an upgrade. The counters are reset before the request, so a second
            // attempt also starts from 180 seconds with an empty bar.
            if (choice == 2) {
                remainingSeconds = timeoutSeconds;
                polling = true;
                progress = 0;
                progressDialog.updateProgress(0, timeoutSeconds);
                requestUpdate(newVersion);
                // onFinished fires right after the request is sent, before any reply arrives.
                if (listener != null) listener.onFinished();
            } else if ("1".equals(finishOnCancel)) {
                activity.finish();
            } else {
                // Writes 0 under the uuid plus UPDATA key; startCountdown writes an empty string
                // under the same key.
                BaseContext.prefs.putString(uuid + "UPDATA", "0");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 重置计时与进度并重新显示升级对话框。
     */
    public void showProgress() {
        // Does nothing until startUpdate has built the dialog. It resets only time and progress;
        // polling keeps the value onUpgradeFailed gave it.
        if (progressDialog != null) {
            remainingSeconds = timeoutSeconds;
            progress = 0;
            progressDialog.hideCloseButton();
            progressDialog.showOperationPanel();
            progressDialog.show();
        }
    }

    /**
     * 发起设备升级请求，成功后启动进度条和状态轮询。
     * @param newVersion 目标版本号
     */
    private void requestUpdate(String newVersion) {
        ServerApi.getInstance().upgradeDevice("updateDeviceVersion", deviceUuid, "",
                newVersion, result ->
                ServerApi.getInstance().handleResult(result, status -> {
                    // On success both tasks are posted together, so the bar and the countdown move
                    // in step, one tick per second.
                    if (status == ResultStatus.SUCCESS) {
                        ToastUtil.showToast(BaseContext.context.getString(R.string.DeviceDetailActivity_toast_19));
                        progressDialog.showProgressPanel();
                        handler.post(progressTask);
                        handler.post(pollStatusTask);
                    } else {
                        ToastUtil.showToast(status.getMessage());
                        progressDialog.showCloseButton();
                    }
                }));
    }

    /** 状态轮询任务：每秒递减计数，每5秒查询后端升级状态 */
    Runnable pollStatusTask = new Runnable() {
        @Override
        public void run() {
            // The first run leaves 179 of 180 seconds, so the first status query happens at 175
            // and then on every fifth second.
            remainingSeconds--;
            if (remainingSeconds % 5 == 0) {
                queryUpgradeStatus();
            }
            if (!polling) {
                handler.removeCallbacks(progressTask);
                handler.removeCallbacks(this);
                handler.removeMessages(0);
            }
            // 剩余15秒时重新检查版本
            if (remainingSeconds == 15) {
                // At 15 seconds left the version is checked again, and a qualifying reply may
                // start the fast countdown.
                checkVersion(true);
            }
            // Reposts every second while time remains. Once remainingSeconds reaches 0, on the
            // 180th run with the default timeout, the upgrade is treated as failed.
            if (remainingSeconds > 0 && remainingSeconds <= timeoutSeconds) {
                handler.postDelayed(this, 1000);
            } else {
                onUpgradeFailed();
            }
        }
    };

    /** 进度递增任务：每秒+1，同步到 UI */
    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            progress++;
            progressDialog.updateProgress(progress, timeoutSeconds);
            if (remainingSeconds > 0 && remainingSeconds <= timeoutSeconds) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** 查询设备升级状态：2 表示失败，3 时重新检查版本 */
    private void queryUpgradeStatus() {
        // Any upgradestatus value other than 2 or 3 is ignored, and polling goes on.
        ServerApi.getInstance().getMacStatus("UpdateStatus", deviceUuid, result ->
                ServerApi.getInstance().handleResult(result, status -> {
                    if (status == ResultStatus.SUCCESS) {
                        String uploadStatus = MapParser.getString(result.getResultMap(), "upgradestatus");
                        Log.d("UPDATE", "当前状态" + uploadStatus);
                        switch (uploadStatus) {
                            case "2":  // 升级失败 → 提示重试
                                onUpgradeFailed();
                                polling = false;
                                break;
                            case "3":
                                checkVersion(true);
                                break;
                        }
                    }
                }));
    }

    /**
     * 升级失败回调：显示重试对话框。
     * 用户选择重试后重置进度并重新显示升级对话框。
     */
    private void onUpgradeFailed() {
        // Both repeating tasks are removed so neither keeps ticking behind the retry dialog.
        handler.removeMessages(0);
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(pollStatusTask);
        progressDialog.dismiss();
        polling = false;
        DialogManager.getInstance().showMessage(activity,
                BaseContext.context.getString(R.string.DeviceDetailActivity_toast_20),
                BaseContext.context.getString(R.string.cancel),
                BaseContext.context.getString(R.string.retry),
                dialogButton -> {
                    // The left button ends the flow: it finishes the activity when finishOnCancel
                    // is 1 and otherwise calls onFinished. Any other button calls showProgress to
                    // reset the counters and reopen the same dialog.
                    if (DialogButton.LEFT == dialogButton) {
                        DialogManager.getInstance().dismissDialog();
                        if ("1".equals(finishOnCancel)) {
                            activity.finish();
                        } else {
                            if (listener != null) {
                                listener.onFinished();
                            }
                        }
                    } else {
                        showProgress();
                    }
                });
    }

    /**
     * 停止轮询，清除升级标记，并快速走完进度条后关闭对话框。
     */
    private void startCountdown() {
        // A completed reply that comes after the countdown has ended finds nothing left to do.
        if (progress >= timeoutSeconds) return;
        handler.removeMessages(0);
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(pollStatusTask);
        polling = false;
        // Clears the uuid plus UPDATA flag, the same key the cancel branch of startUpdate sets to
        // 0.
        BaseContext.prefs.putString(deviceUuid + "UPDATA", "");
        // Removing a pending countdownTask before posting keeps two version replies from running
        // two countdowns at once, which would fill the bar twice as fast.
        handler.removeCallbacks(countdownTask);
        handler.post(countdownTask);
    }

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Ticks every 10 ms from wherever progress stands; from 100 of 180 it needs 80 more
            // ticks, about 0.8 seconds.
            progress++;
            progressDialog.updateProgress(progress, timeoutSeconds);
            if (progress < timeoutSeconds) {
                handler.postDelayed(this, 10);
            } else {
                handler.removeCallbacks(this);
                if (listener != null) {
                    listener.onFinished();
                }
                progressDialog.dismiss();
                ToastUtil.showToast(BaseContext.context.getString(R.string.DeviceDetailActivity_toast_21));
            }
        }
    };

}
