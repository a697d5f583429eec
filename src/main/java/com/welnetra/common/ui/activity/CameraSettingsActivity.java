/*
 * Shows and edits the settings of one camera, read from the launching intent. initData picks which
 * rows to show by device type or type id, subscribes to device events and asks the camera over P2P
 * for its TF card, whose event 770 reply fills the SD row. Each onResume reloads firmware version,
 * notification interval and, for a non-charging RA2 camera, battery level from ServerApi, and
 * loads cloud-service state two seconds later. These replies go into fields that onClick reads
 * afterwards, so the notification and cloud rows do nothing until both notifyInfoLoaded and expire
 * are set. Each successful delete closes the device-info and record screens before closing this
 * one; the back button instead hands the camera, with its edited name, back as the result.
 */
package com.welnetra.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.ActivityStack;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ToastUtil;
import com.brivirix.common.activity.FlowInfoActivity;
import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.core.EventMessage;
import com.galsania.avlib.core.SdCardStatus;
import com.galsania.avlib.event.DeviceEventDispatcher;
import com.galsania.avlib.event.OnEventListener;
import com.welnetra.common.R;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.api.FirmwareUpdater;
import com.welnetra.common.api.P2PLinkManager;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.api.UpdateListener;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.dialog.IntCallback;
import com.welnetra.common.dialog.RotateDialog;
import com.welnetra.common.listener.ViewEventListener;
import com.welnetra.common.transfer.DialogButton;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

import java.text.DecimalFormat;

/**
 * 摄像头设置界面
 */
public class CameraSettingsActivity extends BaseActivity implements OnEventListener, IntCallback, ViewEventListener {

    /**
     * Passed as the tag argument of the ServerApi requests made here, except deleteStation, which
     * passes its own tag.
     */
    public static final String TAG = CameraSettingsActivity.class.getName();

    /**
     * Deserialized in initData from the "intent_string" extra; finishWithResult overwrites its
     * name before returning it.
     */
    private CameraInfo camera;
    private CommonNavBar navBar;
    private TextView notifyText, cloudText;
    /**
     * Request code for the rename screen; onActivityResult applies a returned name only when the
     * code matches.
     */
    private final int editNameRequestCode = 18;

    // 服务器返回数据
    private boolean notifyInfoLoaded;
    /**
     * The four cloud fields below are "0"/"1"/"2" style strings filled by loadCloudInfo; onClick
     * compares them as strings, so a missing value simply matches no branch.
     */
    private String buyOrNot;
    private String applyCount;
    /**
     * Stays null until loadCloudInfo succeeds; onClick treats an empty expire as "not loaded yet"
     * and ignores clicks on the notification and cloud rows.
     */
    private String expire;
    private String alarmExpire;

    /**
     * Last TF-card status from event 770; null or sdExist 0 is shown as "no TF card".
     */
    private SdCardStatus sdCardInfo;
    /**
     * Created with the activity, so refreshTask runs on that same thread; used only to delay the
     * cloud query.
     */
    private Handler handler = new Handler();
    /**
     * Parallel to notifyHours by index: setNotifyMode sends notifyHours[i] and displays
     * notifyNames[i], so the string array needs at least five entries.
     */
    private String[] notifyNames;
    /**
     * An interval of 0 is shown by updateNotifyText as 24, e.g. long-pressing position 4 sends 0
     * hours to the server.
     */
    private int[] notifyHours = new int[]{1, 2, 4, 8, 0};
    /**
     * Filled by loadVersionInfo; checkVersionUpdate refuses to start while latestVersion is empty
     * and only reports "latest version" when upStatus is "0".
     */
    private String currentVersion;
    private String latestVersion;
    private String versionComment;
    private String upStatus;

    /**
     * Starts at 0, so until loadElectricity succeeds a non-charging RA2 camera counts as low power
     * and the version row shows the low-power dialog instead of updating.
     */
    private int electricity = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_setting;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.navBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, 0, getString(R.string.camera_setting));
        // Only the left zone is handled; it returns the possibly renamed camera through
        // finishWithResult rather than a plain finish.
        navBar.setOnNavBarClick(zone -> {
            if (zone == SliderZone.LEFT_FIRST) {
                finishWithResult();
            }
        });

        notifyText = (TextView) viewUtils.getView(R.id.camera_settings_notifi_tv);
        cloudText = (TextView) viewUtils.getView(R.id.camera_settings_cloud_tv);
    }

    @Override
    protected void initData() {
        // A missing or wrong-typed extra leaves camera null or throws here; every later method
        // dereferences it.
        camera = (CameraInfo) getIntent().getSerializableExtra("intent_string");

        // Stores the device type in the shared DeviceBindManager singleton; the reset-Wi-Fi click
        // sets it again and then changes that shared object.
        DeviceBindManager.getInstance().setDeviceInfo(camera.getDeviceType());

        notifyNames = getResources().getStringArray(R.array.camera_notify);
        // Registered before the TF-card query so that the 770 reply reaches onEventMessage, and
        // removed in onDestroy.
        DeviceEventDispatcher.getInstance().addListener(this);

        // The reply arrives asynchronously as event 770 in onEventMessage, not as a return value.
        MediaControl.getInstance().p2pGetTFInfo(camera.getCameraId());

        // Order matters: S1 is tested before the type id, so an S1 camera never reaches the RA2
        // branch. S1 hides nearly every row, RA2 hides Wi-Fi reset and relabels delete as unbind,
        // QJ only hides Wi-Fi reset, P1 only shows 4G reset, and every other type shows Wi-Fi
        // reset, family and rotate.
        if (DeviceType.S1 == camera.getDeviceType()) {
            viewUtils.setVisible(R.id.camera_settings_notifi_lay, false);
            viewUtils.setVisible(R.id.camera_settings_cloud_lay, false);
            viewUtils.setVisible(R.id.camera_settings_sdacard_lay, false);
            viewUtils.setVisible(R.id.camera_settings_fmaily_lay, false);
            viewUtils.setVisible(R.id.camera_settings_reset_wifi_lay, false);
            viewUtils.setVisible(R.id.camera_settings_reset_4g_lay, false);
            viewUtils.setVisible(R.id.camera_settings_info_lay, false);
            viewUtils.setVisible(R.id.network_speed_lay, false);
            viewUtils.setVisible(R.id.camera_settings_synchronize_time_lay, false);
            viewUtils.setVisible(R.id.family_camera_line, false);
            viewUtils.setVisible(R.id.camera_settings_rotate_lay, false);
            viewUtils.setTextRes(R.id.camera_settings_del_tv, R.string.camera_delete);
            viewUtils.setVisible(R.id.camera_settings_timezone_lay, false);
        } else if ("RA2".equals(camera.getTypeId())) {
            viewUtils.setVisible(R.id.camera_settings_reset_wifi_lay, false);
            viewUtils.setTextRes(R.id.camera_settings_del_tv, R.string.station_camera_unbind);
            viewUtils.setVisible(R.id.camera_settings_rotate_lay, true);
        } else if (DeviceType.QJ == camera.getDeviceType()) {
            viewUtils.setVisible(R.id.camera_settings_reset_wifi_lay, false);
        } else if (DeviceType.P1 == camera.getDeviceType()) {
            viewUtils.setVisible(R.id.camera_settings_reset_4g_lay, true);
        } else {
            viewUtils.setVisible(R.id.camera_settings_reset_wifi_lay, true);
            viewUtils.setVisible(R.id.camera_settings_fmaily_lay, true);
            viewUtils.setVisible(R.id.camera_settings_rotate_lay, true);
            viewUtils.setVisible(R.id.family_camera_line, true);
            viewUtils.setTextRes(R.id.camera_settings_del_tv, R.string.camera_delete);
            viewUtils.setVisible(R.id.camera_settings_reset_4g_lay, false);
        }
        // Filled from the camera; the rename result later updates this view and finishWithResult
        // reads it back.
        viewUtils.setText(R.id.camera_settings_edit, camera.getCameraName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three loads repeat on every resume, so values change after returning from the
        // update, alarm or rename screens.
        loadVersionInfo();
        loadNotifyInfo();
        // The cloud query is posted two seconds later instead of running with the other loads;
        // each resume posts another one.
        handler.postDelayed(refreshTask, 2000);

        // Battery is fetched only for an RA2 camera whose charging flag is not "1", which is the
        // same condition the version click checks before using electricity.
        if ("RA2".equals(camera.getTypeId()) && !"1".equals(camera.getCharging())) {
            loadElectricity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in initData so the dispatcher stops calling this activity after
        // it is destroyed.
        DeviceEventDispatcher.getInstance().removeListener(this);
    }

    private void loadVersionInfo() {
        // Results go into the version fields and the version row; on failure only a toast is shown
        // and those fields keep their previous values.
        ServerApi.getInstance().queryMacApp(TAG, camera.getCameraId(), "6", entity -> ServerApi.getInstance().handleResult(entity, status -> {
                    if (status == ResultStatus.SUCCESS) {
                        currentVersion = MapParser.getString(entity.getResultMap(), "versioninfo");
                        latestVersion = MapParser.getString(entity.getResultMap(), "latestversion");
                        versionComment = MapParser.getString(entity.getResultMap(), "comment");
                        upStatus = MapParser.getString(entity.getResultMap(), "up_status");
                        // Displays the text after the last underscore, e.g. "AB_CD_2.1.5" shows
                        // "2.1.5"; with no underscore lastIndexOf gives -1 and the whole string is
                        // shown.
                        viewUtils.setText(R.id.camera_version_tv, currentVersion.substring(currentVersion.lastIndexOf("_") + 1, currentVersion.length()));

                        // upStatus "1" hides the update badge; any other value shows it.
                        if ("1".equals(upStatus))
                            viewUtils.setVisible(R.id.camera_update_ship_iv, false);
                        else {
                            viewUtils.setVisible(R.id.camera_update_ship_iv, true);
                            viewUtils.setText(R.id.camera_version_tv, currentVersion.substring(currentVersion.lastIndexOf("_") + 1, currentVersion.length()));
                        }
                    } else showToast(status.getMessage());
                }
        ));
    }

    // 获取通知状态
    private void loadNotifyInfo() {
        // The loading dialog stays up until the reply and is hidden for success and failure alike.
        showLoading();
        ServerApi.getInstance().getDeviceSetting(TAG, camera.getCameraId(), entity -> ServerApi.getInstance().handleResult(entity, status -> {
            hideLoading();
            if (status == ResultStatus.SUCCESS) {
                // Set only on success; together with expire it enables the notification and cloud
                // clicks in onClick.
                notifyInfoLoaded = true;
                // The "hours" string is parsed as an int and passed to updateNotifyText.
                int hours = Integer.parseInt(MapParser.getString(entity.getResultMap(), "hours"));
                updateNotifyText(hours);
            } else showToast(status.getMessage());
        }));
    }

    // 获取云服务状态
    private Runnable refreshTask = this::loadCloudInfo;


    /**
     * Run from refreshTask two seconds after each resume; fills buyOrNot, applyCount, expire and
     * alarmExpire, which onClick reads later.
     */
    public void loadCloudInfo() {
        ServerApi.getInstance().unbindDevice(TAG, camera.getCameraId(), entity -> ServerApi.getInstance().handleResult(entity, status -> {
            if (status == ResultStatus.SUCCESS) {
                buyOrNot = MapParser.getString(entity.getResultMap(), "buyOrNot");
                applyCount = MapParser.getString(entity.getResultMap(), "apply_count");
                expire = MapParser.getString(entity.getResultMap(), "expire");
                alarmExpire = MapParser.getString(entity.getResultMap(), "alarm_expire");

                String web_freeCount = MapParser.getString(entity.getResultMap(), "apply_count");
                // Choice of label: buyOrNot "1" with expire "1" shows cloud_1 and with expire "2"
                // shows the reply's cloud_name; buyOrNot "0" with apply_count "1" shows cloud_1 or
                // cloud_2 for expire "1" or "2", and with apply_count "0" shows cloud_3. Any other
                // combination leaves the text unchanged.
                if ("1".equals(buyOrNot)) {
                    if ("1".equals(expire))
                        cloudText.setText(getString(R.string.camera_setting_cloud_1));
                    else if ("2".equals(expire))
                        cloudText.setText(MapParser.getString(entity.getResultMap(), "cloud_name"));
                } else if ("0".equals(buyOrNot)) {
                    if ("1".equals(web_freeCount)) {
                        if ("1".equals(expire))
                            cloudText.setText(getString(R.string.camera_setting_cloud_1));
                        else if ("2".equals(expire))
                            cloudText.setText(getString(R.string.camera_setting_cloud_2));
                    } else if ("0".equals(web_freeCount))
                        cloudText.setText(getString(R.string.camera_setting_cloud_3));
                }
            } else showToast(status.getMessage());
        }));

    }

    // 显示通知间隔
    private void updateNotifyText(int hours) {
        // Only 1, 2, 4, 8, 0 and -1 change the text; 0 is shown as 24 hours, -1 shows the hint,
        // and any other value leaves the previous text.
        switch (hours) {
            case 1:
                // For en-US an "s" is appended after the formatted string, e.g. 1 becomes the
                // formatted text plus "s"; cases 4 and 0 append nothing.
                notifyText.setText(getString(R.string.setting_notification_time, 1) + (AppUtils.getLanguage().equals("en-US") ? "s" : ""));
                break;
            case 2:
                notifyText.setText(getString(R.string.setting_notification_time, 2) + (AppUtils.getLanguage().equals("en-US") ? "s" : ""));
                break;
            case 4:
                notifyText.setText(getString(R.string.setting_notification_time, 4));
                break;
            case 8:
                notifyText.setText(getString(R.string.setting_notification_time, 8) + (AppUtils.getLanguage().equals("en-US") ? "s" : ""));
                break;
            case 0:
                notifyText.setText(getString(R.string.setting_notification_time, 24));
                break;
            case -1:
                notifyText.setText(R.string.setting_notification_hint);
                break;
            default:
                break;
        }
    }

    // 同步时间
    private void syncTime() {
        showLoading();
        // The status message is shown for success and failure alike; there is no other result
        // handling.
        ServerApi.getInstance().syncDeviceTime(TAG, camera.getCameraId(), entity -> ServerApi.getInstance().handleResult(entity, status -> {
            hideLoading();
            showToast(status.getMessage());
        }));
    }

    // 更新固件
    private void checkVersionUpdate() {
        // Empty latestVersion means loadVersionInfo has not succeeded yet, so only a toast is
        // shown.
        if (!TextUtils.isEmpty(latestVersion)) {
            if ("0".equals(upStatus)) {
                showToast(getString(R.string.The_latest_version_is_now_available));
            } else {
                // Hands the update flow to FirmwareUpdater; its callbacks update the version text
                // and badge on this screen, and onFinished does nothing.
                FirmwareUpdater.getInstance().startUpdate(this, camera.getCameraId(), latestVersion, currentVersion, versionComment, "0", new UpdateListener() {
                    @Override
                    public void onNewVersion(String displayVersion) {
                        viewUtils.setText(R.id.camera_version_tv, displayVersion);
                    }

                    @Override
                    public void onCheckResult(boolean hasUpdate) {
                        viewUtils.setVisible(R.id.camera_update_ship_iv, hasUpdate);
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        } else showToast(getString(R.string.Version_information_is_not_available));
    }

    // 删除摄像头
    private void deleteCamera(boolean delRecord) {
        // delRecord is the dialog checkbox from onClick and is sent to the server as-is.
        showLoading();
        ServerApi.getInstance().resetDevice(TAG, camera.getCameraId(), delRecord, entity -> ServerApi.getInstance().handleResult(entity, status -> {
            hideLoading();
            if (status == ResultStatus.SUCCESS) {
                // Disconnects the P2P link before closing the device-info and record screens that
                // may still be using it.
                P2PLinkManager.getInstance().disconnect(camera.getCameraId());
                ActivityStack.getInstance().finishActivity(DeviceInfoActivity.class);
                ActivityStack.getInstance().finishActivity(RecordActivity.class);
                notifyCameraDeleted();
                finish();
            } else showToast(status.getMessage());
        }));
    }

    // 删除基站下的摄像头
    private void deleteStationCamera(final boolean deleteFiles) {
        // Does nothing when the camera has no station id; onClick only calls it when that id is
        // set.
        if (!TextUtils.isEmpty(camera.getStationId())) {
            showLoading();
            ServerApi.getInstance().resetStation(TAG, camera.getStationId(), camera.getCameraId(), deleteFiles, entity -> ServerApi.getInstance().handleResult(entity, status -> {
                        hideLoading();
                        if (status == ResultStatus.SUCCESS) {
                            P2PLinkManager.getInstance().disconnect(camera.getCameraId());
                            ActivityStack.getInstance().finishActivity(DeviceInfoActivity.class);
                            ActivityStack.getInstance().finishActivity(RecordActivity.class);
                            notifyCameraDeleted();
                            finish();
                        } else showToast(status.getMessage());
                    }
            ));
        }
    }

    private void showDeleteDialog() {
        // Used only for S1 cameras; only the right button proceeds, to deleteStation.
        DialogManager.getInstance().showMessage(this,
                getResources().getString(R.string.camera_delete_text),
                getResources().getString(R.string.setting_sign_out_cancel),
                getResources().getString(R.string.setting_sign_out_sure),
                which -> {
                    if (which == DialogButton.RIGHT) deleteStation(this, camera);
                });
    }

    /**
     * 删除基站
     */
    private void deleteStation(Activity context, CameraInfo camera) {
        // Uses DialogManager directly with the given context instead of showLoading, and closes it
        // with dismissDialog in the callback.
        DialogManager.getInstance().showLoading(context);
        // Unlike the other delete paths there is no P2P disconnect here, and the message goes
        // through ToastUtil.
        ServerApi.getInstance().deleteStation("delStation", camera.getCameraId(), entity -> ServerApi.getInstance().handleResult(entity, status -> {
            DialogManager.getInstance().dismissDialog();

            if (status == ResultStatus.SUCCESS) {
                ActivityStack.getInstance().finishActivity(DeviceInfoActivity.class);
                ActivityStack.getInstance().finishActivity(RecordActivity.class);
                notifyCameraDeleted();
                finish();
            } else ToastUtil.showToast(status.getMessage());
        }));
    }

    /**
     * Sends a LibEntity with task id "camera_del" through BaseContext.instance. Every delete path
     * calls this before finish().
     */
    public void notifyCameraDeleted() {
        LibEntity entity = new LibEntity();
        entity.setTaskId("camera_del");
        BaseContext.instance.broadcast(entity);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        Bundle bun = new Bundle();
        // Reads the name back from the edit view, which onActivityResult updated after a rename,
        // so the caller receives the new name.
        camera.setCameraName(viewUtils.getText(R.id.camera_settings_edit).toString());
        bun.putSerializable("camera", camera);
        intent.putExtras(bun);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Started for a result so onActivityResult can show the new name; the camera id, name and
        // type id go as extras.
        if (id == R.id.camera_settings_edit_lay) {
            Intent intent = new Intent(this, DeviceUpdateNameActivity.class);
            intent.putExtra("intent_string", camera.getCameraId());
            intent.putExtra("name", camera.getCameraName());
            intent.putExtra("typeId", camera.getTypeId());
            startActivityForResult(intent, editNameRequestCode);
        } else if (id == R.id.camera_settings_del_tv) {
            // S1 goes through the plain confirm dialog; other types get a dialog with a checkbox
            // whose state becomes the delete-records or delete-files flag, and a non-empty station
            // id picks deleteStationCamera over deleteCamera.
            if (DeviceType.S1 == camera.getDeviceType()) {
                showDeleteDialog();
            } else {
                DialogManager.getInstance().showDeleteCamera(this,
                        getString(R.string.camera_delete_text),
                        getString(R.string.delete_camera_hint_1),
                        getString(R.string.delete_camera_hint_2),
                        (which, isChecked) -> {
                            if (which == DialogButton.RIGHT) {
                                if (TextUtils.isEmpty(camera.getStationId()))
                                    deleteCamera(isChecked);
                                else deleteStationCamera(isChecked);
                            }
                        });
            }
        } else if (id == R.id.camera_settings_notifi_lay) {
            // Ignored until both the notification reply and the cloud reply have arrived.
            if (notifyInfoLoaded && !TextUtils.isEmpty(expire)) {
                // Only expire "2" together with alarmExpire "0" opens the alarm settings;
                // otherwise a non-cancelable dialog offers the cloud-service page with intent_type
                // "0".
                if ("2".equals(expire) && "0".equals(alarmExpire)) {
                    Intent intent = new Intent(this, AlarmActivity.class);
                    intent.putExtra("intent_bean", camera);
                    startActivity(intent);
                } else
                    DialogManager.getInstance().showMessageNotCancelable(this,
                            getResources().getString(R.string.alarm_hint),
                            getResources().getString(R.string.setting_sign_out_cancel),
                            getResources().getString(R.string.dialog_play),
                            3,
                            getResources().getColor(R.color.default_colorPrimary),
                            which -> {
                                if (which == DialogButton.RIGHT) {
                                    Intent intent = new Intent(CameraSettingsActivity.this, CameraCouldServiceActivity.class);
                                    intent.putExtra("intent_bean", camera);
                                    intent.putExtra("intent_type", "0");
                                    startActivity(intent);
                                }
                            });
            }
        } else if (id == R.id.camera_settings_sdacard_lay) {
            // SD卡一栏无点击操作
        } else if (id == R.id.camera_settings_reset_wifi_lay) {
            // Reuses the shared DeviceType object from DeviceBindManager, setting the camera's
            // UUID and the Wi-Fi reset flag on it before starting the add-device flow that reads
            // it.
            if (!TextUtils.isEmpty(camera.getCameraId())) {
                Intent intent = new Intent(this, DeviceWirelessAddFirstActivity.class);

                DeviceBindManager.getInstance().setDeviceInfo(camera.getDeviceType());
                DeviceType device = DeviceBindManager.getInstance().getDeviceInfo();
                device.setDeviceUUID(camera.getCameraId());
                device.setResultWifi(true);
                startActivity(intent);
            }
        } else if (id == R.id.camera_settings_version_lay) {
            // Low power means electricity of 50 or less, e.g. 50 shows the dialog and 51 continues
            // to checkVersionUpdate; a charging camera or a non-RA2 type skips the check.
            if ("RA2".equals(camera.getTypeId()) && electricity <= 50 && !"1".equals(camera.getCharging())) {
                showLowPowerDialog();
            } else {
                checkVersionUpdate();
            }
        } else if (id == R.id.camera_settings_fmaily_lay) {
            Intent intent = new Intent(this, FamilyListActivity.class);
            intent.putExtra("intent_string", camera);
            startActivity(intent);
        } else if (id == R.id.camera_settings_cloud_lay) {
            // Same gate as the notification row: nothing happens until both replies are in.
            if (notifyInfoLoaded && !TextUtils.isEmpty(expire)) {
                if ("2".equals(expire)) {
                    // The URL carries the camera id as mac_id and the current user id, plus a
                    // language parameter only for en-US.
                    String url = ServerApi.getInstance().buyPayUrl + "?mac_id=" + camera.getCameraId() + "&&user_id=" + UserManager.getInstance().getUserId() + (AppUtils.getLanguage().equals("en-US") ? "&l=en-us" : "");
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("intent_string", url);
                    // The boolean extra is true when the service was bought or apply_count is "1".
                    intent.putExtra("intent_boolean", "1".equals(buyOrNot) || "1".equals(applyCount));
                    startActivity(intent);
                } else {
                    // For any expire other than "2" a dialog offers the cloud-service page, this
                    // time with intent_type "2".
                    DialogManager.getInstance().showMessageNotCancelable(this,
                            getResources().getString(R.string.service_hint),
                            getResources().getString(R.string.setting_sign_out_cancel),
                            getResources().getString(R.string.dialog_play),
                            3,
                            getResources().getColor(R.color.default_colorPrimary),
                            which -> {
                                if (which == DialogButton.RIGHT) {
                                    Intent intent = new Intent(CameraSettingsActivity.this, CameraCouldServiceActivity.class);
                                    intent.putExtra("intent_bean", camera);
                                    intent.putExtra("intent_type", "2");
                                    startActivity(intent);
                                }
                            });
                }
            }
        } else if (id == R.id.camera_settings_timezone_lay) {
            Intent intent = new Intent(this, TimeZoneActivity.class);
            intent.putExtra("intent_string", camera.getCameraId());
            startActivity(intent);
        } else if (id == R.id.camera_settings_synchronize_time_lay) {
            syncTime();
        } else if (id == R.id.camera_settings_info_lay) {
            Intent intent = new Intent(this, CameraInfoActivity.class);
            intent.putExtra("intent_string", camera);
            startActivity(intent);
        } else if (id == R.id.network_speed_lay) {
            Intent intent = new Intent(this, NetworkSpeedActivity.class);
            startActivity(intent);
        } else if (id == R.id.camera_settings_rotate_lay) {
            // This activity is passed as the IntCallback, but onValue ignores the value it
            // receives.
            RotateDialog dialog = new RotateDialog(this, this, camera);
            dialog.show();
        } else if (id == R.id.camera_settings_reset_4g_lay) {
            Intent intent = new Intent(this, FlowInfoActivity.class);
            intent.putExtra("intent_string", camera);
            startActivity(intent);
        }
    }

    @Override
    public void onValue(int rotate) {
    }

    /**
     * index comes from onItemLongClick and must be 0 to 4, the bounds of notifyHours; a larger
     * position throws ArrayIndexOutOfBoundsException.
     */
    private void setNotifyMode(final int index) {
        showLoading();
        ServerApi.getInstance().setRecordHours(TAG, notifyHours[index], camera.getCameraId(), entity -> ServerApi.getInstance().handleResult(entity, status -> {
            hideLoading();
            // On success the label comes from notifyNames instead of updateNotifyText.
            if (status == ResultStatus.SUCCESS) notifyText.setText(notifyNames[index]);
            else showToast(status.getMessage());
        }));
    }

    @Override
    public void onEventMessage(EventMessage msg) {
        // Only event 770 is handled; every other event type is ignored.
        switch (msg.getEventType()) {
            // TF卡信息
            case 770:
                sdCardInfo = (SdCardStatus) msg.getData();
                // Checks null before reading sdExist, so a reply without data shows the no-TF text
                // instead of throwing.
                if (sdCardInfo != null && sdCardInfo.getSdExist() != 0) {
                    viewUtils.setText(R.id.camera_settings_sdacard_tv, formatSdSize(sdCardInfo.getSdTotalSize()));
                } else {
                    viewUtils.setText(R.id.camera_settings_sdacard_tv, getString(R.string.camera_setting_no_tf));
                }
                break;
        }
    }

    private String formatSdSize(float size) {
        // Divides by 1024 and keeps two decimals, e.g. 30720 gives "30.00" and 1536 gives "1.50".
        float s1 = size / 1024;
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(s1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the view is updated here; the camera object gets the new name when finishWithResult
        // reads the view back.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == editNameRequestCode && data != null) {
                viewUtils.setText(R.id.camera_settings_edit, data.getStringExtra("intent_string"));
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
    }

    @Override
    public void onItemLongClick(View v, int position) {
        // The long-pressed position is used directly as the notification interval index.
        setNotifyMode(position);
    }

    // 低电量时给予提示
    public void showLowPowerDialog() {
        // The single button only dismisses the dialog; the firmware update is not started.
        DialogManager.getInstance().showConfirmWithColor(this,
                getString(R.string.S1_power_low),
                getString(R.string.Common_btn_Sure),
                getResources().getColor(R.color.default_colorPrimary),
                which -> DialogManager.getInstance().dismissDialog());
    }

    private void loadElectricity() {
        // Runs only for a non-charging RA2 camera; on failure electricity keeps its previous
        // value, which is 0 at first.
        ServerApi.getInstance().getMacSd(TAG, camera.getCameraId(), entity -> ServerApi.getInstance().handleResult(entity, status -> {
            if (status == ResultStatus.SUCCESS) {
                electricity = Integer.valueOf(MapParser.getString(entity.getResultMap(), "electricity_value"));
            }
        }));
    }
}
