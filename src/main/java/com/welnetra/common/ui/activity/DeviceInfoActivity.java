/*
 * Shows a live video stream from one camera picked out of a list passed in the launching intent,
 * with controls for sound, screenshots, recording, clarity, pan and tilt, and switching between up
 * to four cameras. Lifecycle callbacks drive playback: onResume either asks the presenter to wake
 * the device or opens a link through the link manager, whose onResult and onError callbacks start
 * the stream or show an error. onPause, onStop and onDestroy stop the player, and onPause and
 * onDestroy also stop the heartbeat timer. The paused flag is shared state that makes link results
 * and loaded entities be ignored while the screen is not in front. Buffer samples from the player
 * feed a lag counter that can show a hint offering a lower bit rate. Cameras whose share value is
 * "1" lose the control bar and history buttons, and their settings button becomes a delete action.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.ScreenUtils;
import com.norbenia.projectframe.util.ToastUtil;
import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.widget.ConfigurablePopupWindow;
import com.galsania.avlib.capture.Logger;
import com.galsania.avlib.core.PendingCommand;
import com.galsania.avlib.core.PlaybackState;
import com.galsania.avlib.core.SdCardStatus;
import com.galsania.avlib.callback.ResultCallback;
import com.welnetra.common.R;
import com.welnetra.common.broadcast.NetWorkStateReceiver;
import com.welnetra.common.api.P2PLinkManager;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.transfer.DialogButton;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.transfer.MonitorTimer;
import com.welnetra.common.transfer.NetSpeedMonitor;
import com.welnetra.common.transfer.NetworkUtils;
import com.welnetra.common.ui.device.IntercomController;
import com.welnetra.common.util.PrefUtil;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.avlib.callback.PlayerEventListener;
import com.welnetra.common.widget.avlib.player.PlayType;
import com.welnetra.common.widget.avlib.player.VideoPlayer;

import java.util.ArrayList;

/**
 * Acts as the link manager's callback for connection results and as the player's event listener,
 * so both kinds of event arrive here and are matched against the current camera.
 */
public class DeviceInfoActivity extends BaseActivity implements ResultCallback<PendingCommand>,
        PlayerEventListener {
    /**
     * Filled from the intent in initData; the four camera buttons index it at 0 to 3.
     */
    private ArrayList<CameraInfo> cameraList;
    /**
     * The camera now shown; switchCamera replaces it, and link results are kept only when their
     * device id equals this camera's id.
     */
    public CameraInfo camera;
    private IntercomController presenter;

    /**
     * Set true in onPause and false again in requestPlayDelayed and the wake-up branch of
     * onResume; while true, onResult, onError and onEntityLoaded do nothing.
     */
    private boolean paused;
    private CommonNavBar navBar;
    public VideoPlayer videoPlayer;
    private TextView catonTextView;
    private ConfigurablePopupWindow clarityPopup;
    /**
     * Set when the sound is toggled; exitPage then reports RESULT_OK to the caller.
     */
    private boolean settingsChanged;
    /**
     * Local mute state passed to the player when a stream starts; it starts true and is flipped
     * only by the two sound buttons, separately from the camera's stored mute flag.
     */
    private boolean muted = true;
    /**
     * Stays null until the presenter calls setTfStatus; it is forwarded unchanged to the TF record
     * screen.
     */
    private SdCardStatus tfStatus;
    /**
     * Both views are inflated from view stubs on the first cloud-control tap and only toggled
     * after that.
     */
    private View r1sControlView;
    private View r1sBottomView;
    /**
     * Created anew for each successful link in onResult and stopped on pause, destroy, retry and
     * before being replaced.
     */
    public MonitorTimer heartbeatTimer;
    /**
     * lagCount and smoothCount each run from 0 to 5 in onStatusDetail; lagShown records whether
     * the lag hint view is visible.
     */
    private int lagCount;
    private int smoothCount;
    private boolean lagShown;
    /**
     * True after a link succeeds and false after one fails; the lag hint is only shown or hidden
     * while this is true.
     */
    public boolean playing;

    @Override
    protected int getLayoutId() {
        // The presenter is created here as a side effect, and initView and initData both use it,
        // so they rely on this having run first.
        presenter = new IntercomController(this);
        return R.layout.activity_device_info;
    }

    @Override
    protected void initView() {
        initNavBar();
        viewUtils.setOnClickListener(R.id.DeviceInfo_Btn_Screenshot, this);
        viewUtils.setOnClickListener(R.id.DeviceInfo_Btn_PlayBack, this);
        viewUtils.setOnClickListener(R.id.DeviceInfo_Btn_Event, this);
        viewUtils.setOnClickListener(R.id.DeviceInfo_Clarity, this);
        viewUtils.setOnClickListener(R.id.DeviceInfo_Sound, this);
        viewUtils.setOnClickListener(R.id.DeviceInfo_Screenshot, this);
        viewUtils.setOnClickListener(R.id.DeviceInfo_Record, this);
        viewUtils.setOnClickListener(R.id.DeviceInfo_Camera1, this);
        viewUtils.setOnClickListener(R.id.DeviceInfo_Camera2, this);
        viewUtils.setOnClickListener(R.id.DeviceInfo_Camera3, this);
        viewUtils.setOnClickListener(R.id.DeviceInfo_Camera4, this);
        viewUtils.setOnClickListener(R.id.DeviceInfo_Btn_R1sTips, this);
        viewUtils.setOnClickListener(R.id.VideoPlayer_TopBack, this);

        // The player reports clicks, play state, errors and buffer samples back through the
        // listener methods below, and is set to live mode.
        videoPlayer = (VideoPlayer) viewUtils.getView(R.id.DeviceInfo_VideoPlayer);
        videoPlayer.setVideoPlayerListener(this);
        videoPlayer.setPlayType(PlayType.LIVE);
        // The popup's SD, HD and SHD choices arrive in onClick under their RB_VideoPlayer ids.
        clarityPopup = presenter.createQualityPopup();
        catonTextView = (TextView) viewUtils.getView(R.id.catonTv);
    }

    @Override
    protected void initData() {
        // The camera list and index come from the launching intent; without either the screen is
        // closing, and camera is used without a null check from here on.
        cameraList = (ArrayList<CameraInfo>) getIntent().getSerializableExtra("intent_bean");
        // The index defaults to 0 when the intent carries none.
        camera = presenter.selectCamera(cameraList, getIntent().getIntExtra("intent_int", 0));
        if (camera == null) {
            return;
        }
        navBar.setTitle(!TextUtils.isEmpty(camera.getCameraName()) ? camera.getCameraName() : getString(R.string.device_play));
        // A shared camera gets no right icon here (0), and the branch below then gives it the
        // delete icon.
        navBar.setRightFirst("1".equals(camera.getShare()) ? 0 : R.drawable.select_btn_device_info_setting);

        LogUtil.print(camera.getIsMute());
        // The player always starts muted from the muted field; the camera's stored mute flag is
        // only logged.
        videoPlayer.setMuteStatus(muted);

        if (camera != null) {
            videoPlayer.setBgImage(camera.getCameraImg());
        }

        if ("1".equals(camera.getShare())) {
            viewUtils.setVisible(R.id.DeviceInfo_ControlBar, false);
            navBar.setRightFirst(R.drawable.big_list_icon_delete_n);
            viewUtils.setVisible(R.id.DeviceInfo_Btn_Screenshot, false);
            viewUtils.setVisible(R.id.DeviceInfo_Btn_PlayBack, false);
            viewUtils.setVisible(R.id.DeviceInfo_Btn_Event, false);
        } else if (camera.getDeviceType() == DeviceType.R1S && !PrefUtil.getBoolean("r1s_tips")) {
            PrefUtil.putBoolean("r1s_tips", true);
            // Only the exact language tag "zh-CN" gets the first image; every other language gets
            // the English one.
            if (AppUtils.getLanguage().equals("zh-CN")) {
                viewUtils.setImageRes(R.id.DeviceInfo_Btn_R1sTips, R.drawable.android_cloud_guide);
            } else {
                viewUtils.setImageRes(R.id.DeviceInfo_Btn_R1sTips, R.drawable.android_cloud_guide_en);
            }
            viewUtils.setVisible(R.id.DeviceInfo_Btn_R1sTips, true);
        }

        // When the intent asks for it, the screen opens straight in full screen, and back and the
        // top back button then finish instead of leaving full screen.
        if (getIntent().getBooleanExtra("intent_boolean", false)) {
            videoPlayer.toggleFullScreen();
        }

        // Intercom is wired only for cameras that are not of type QJ and whose state is not "0";
        // otherwise the button is disabled and drawn gray.
        if (camera.getDeviceType() != DeviceType.QJ && !"0".equals(camera.getCameraState())) {
            presenter.bindIntercomButton(R.id.DeviceInfo_Btn_Intercom);
        } else {
            viewUtils.setEnabled(R.id.DeviceInfo_Btn_Intercom, false);
            viewUtils.setImageRes(R.id.DeviceInfo_Btn_Intercom, R.drawable.video_icon_intercom_gray);
        }

        presenter.checkExpireStatus(camera);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("设备：" + camera.getTypeId() + "    " + camera.getCameraState());
        // An RA2 camera in state "3" is reset to its default image and woken through the presenter
        // instead of being connected here; every other camera has its TF info queried, and state
        // "0" shows the offline help instead of connecting.
        if ("RA2".equals(camera.getTypeId()) && "3".equals(camera.getCameraState())) {
            paused = false;
            videoPlayer.stop();
            catonTextView.setVisibility(View.GONE);
            videoPlayer.showDefaultImage();
            presenter.wakeupDevice();
        } else {
            presenter.queryTfInfo();
            if ("0".equals(camera.getCameraState())) {
                // The false argument is passed to showError here, while the error paths further
                // down pass true.
                videoPlayer.showError(getString(R.string.camera_offline_help), false);
            } else {
                requestPlayDelayed(false);
            }
        }
    }

    /**
     * Resets the player and lag hint, then connects only when the network receiver is not handling
     * a change, is not disconnected, and the network is available; otherwise the player stays on
     * its default image. With isSwitchCloud the local connect waits 3000 ms on a Handler posted
     * from the calling thread. The outcome comes back through onResult or onError.
     */
    public void requestPlayDelayed(boolean isSwitchCloud) {
        paused = false;
        videoPlayer.stop();
        catonTextView.setVisibility(View.GONE);
        videoPlayer.showDefaultImage();
        if (!NetWorkStateReceiver.isHandling && (!NetWorkStateReceiver.isDisconnected) && NetworkUtils.isNetworkAvailable(this)) {
            if (isSwitchCloud) {
                new Handler().postDelayed(() -> P2PLinkManager.getInstance().connectLocal(camera.getCameraId(), DeviceInfoActivity.this), 3000);
            } else {
                P2PLinkManager.getInstance().connectLocal(camera.getCameraId(), DeviceInfoActivity.this);
            }
        }
    }

    /**
     * Called from outside this activity with the latest card status, which the playback button
     * passes on.
     */
    public void setTfStatus(SdCardStatus tfStatus) {
        this.tfStatus = tfStatus;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the intercom panel and ends any talk session so audio does not keep running behind
        // another screen; paused makes late link results be dropped.
        viewUtils.setVisible(R.id.DeviceInfo_Intercom_GV, false);
        videoPlayer.onStop();
        paused = true;
        presenter.stopTalk(R.id.DeviceInfo_Btn_Intercom);
        presenter.stopStatusPolling();
        if (heartbeatTimer != null) {
            heartbeatTimer.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoPlayer.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.onStop();
        // TF info polling started in onResume is stopped only here, not on pause.
        presenter.stopTfInfo();
        if (heartbeatTimer != null) {
            heartbeatTimer.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, so holding the key does not fire repeatedly. Back
        // finishes a screen opened in full screen, otherwise leaves full screen, otherwise exits
        // with a result.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (getIntent().getBooleanExtra("intent_boolean", false)) {
                finish();
            } else if (videoPlayer.isFullScreen()) {
                videoPlayer.toggleFullScreen();
            } else {
                exitPage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives messages from the heartbeat timer built in onResult; what 101010 carries a speed
     * string in obj, and other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101010:
                    String netSpeed = (String) msg.obj;
                    videoPlayer.setNetSpeed(netSpeed);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onEntityLoaded(LibEntity entity) {
        super.onEntityLoaded(entity);
        // Entities are identified by task id, and all of them are ignored while paused.
        if (!paused) {
            if ("NetWorkStateSucc".equals(entity.getTaskId())) {
                // When the network comes back, an RA2 camera has its status queried, and any other
                // camera reconnects after the 3 s delay.
                if ("RA2".equals(camera.getTypeId())) {
                    presenter.queryCameraStatus(false);
                } else {
                    requestPlayDelayed(true);
                }
            } else if ("NetWorkStateFail".equals(entity.getTaskId())) {
                presenter.stopTalk(R.id.DeviceInfo_Btn_Intercom);
                // Stops the player without leaving the screen.
                videoPlayer.onStop();
            } else if ("flow_max".equals(entity.getTaskId())) {
                // A flow limit hands the entity's result string to the presenter, and a finished
                // payment re-checks the camera's expiry.
                presenter.showFlowAlarm(entity.getResultString());
            } else if ("pay_succ".equals(entity.getTaskId())) {
                presenter.checkExpireStatus(camera);
            }
        }
    }

    /**
     * The title and the player's mute display follow the new camera, while the muted field used
     * when a stream starts keeps its value. The reconnect starts at once, and any result still
     * pending for the previous camera is dropped by the id check in onResult.
     */
    public void switchCamera(CameraInfo camera) {
        this.camera = camera;
        navBar.setTitle(!TextUtils.isEmpty(camera.getCameraName()) ? camera.getCameraName() : getString(R.string.device_play));
        videoPlayer.setMuteStatus(camera.getIsMute());
        requestPlayDelayed(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.DeviceInfo_Btn_Screenshot) {
            startActivity(new Intent(DeviceInfoActivity.this, ScreenShotImageActivity.class).putExtra("intent_string", camera.getCameraId()));
        } else if (id == R.id.DeviceInfo_Btn_PlayBack) {
            Intent intent = new Intent(DeviceInfoActivity.this, TFRecordActivity.class);
            intent.putExtra("intent_bean", camera);
            // The TF status may still be null if the presenter has not reported it yet.
            intent.putExtra("tf", tfStatus);
            startActivity(intent);
        } else if (id == R.id.DeviceInfo_Btn_Event) {
            // Non-RA2 cameras go to cloud records. An RA2 camera opens events when
            // presenter.flowExpired is true; otherwise a dialog appears, and only its right button
            // opens the cloud service screen with type "0".
            if (!"RA2".equals(camera.getTypeId())) {
                startActivity(new Intent(this, CloudRecordActivity.class).putExtra("intent_bean", camera));
            } else if (presenter.flowExpired) {
                startActivity(new Intent(this, EventActivity.class).putExtra("intent_bean", camera));
            } else {
                DialogManager.getInstance().showMessageNotCancelable(
                        DeviceInfoActivity.this,
                        getResources().getString(R.string.alarm_hint),
                        getResources().getString(R.string.setting_sign_out_cancel),
                        getResources().getString(R.string.dialog_play),
                        3,
                        getResources().getColor(R.color.default_colorPrimary),
                        dialogCode -> {
                            if (dialogCode == DialogButton.RIGHT) {
                                Intent intent = new Intent(DeviceInfoActivity.this, CameraCouldServiceActivity.class);
                                intent.putExtra("intent_bean", camera);
                                intent.putExtra("intent_type", "0");
                                startActivity(intent);
                            }
                        });
            }
        } else if (id == R.id.DeviceInfo_Clarity) {
            if (!NetworkUtils.isNetworkAvailable(DeviceInfoActivity.this)) {
                showToast(getString(R.string.network_error));
            } else {
                presenter.showQualityPopup(view, clarityPopup, camera);
            }
        } else if (id == R.id.DeviceInfo_Sound) {
            if (!NetworkUtils.isNetworkAvailable(DeviceInfoActivity.this)) {
                showToast(getString(R.string.network_error));
            } else if (checkPlaying() && viewUtils.getView(R.id.DeviceInfo_Intercom_GV).getVisibility() != View.VISIBLE) {
                videoPlayer.setMute(!muted);
                muted = !muted;
                settingsChanged = true;
            }
        } else if (id == R.id.DeviceInfo_Screenshot) {
            if (!NetworkUtils.isNetworkAvailable(DeviceInfoActivity.this)) {
                showToast(getString(R.string.network_error));
            } else if (checkPlaying()) {
                videoPlayer.takeScreenshot();
            }
        } else if (id == R.id.DeviceInfo_Record) {
            if (!NetworkUtils.isNetworkAvailable(DeviceInfoActivity.this)) {
                showToast(getString(R.string.network_error));
            } else if (checkPlaying()) {
                // The same button starts recording and then stops it, depending on the player's
                // current state.
                if (!videoPlayer.isRecording()) {
                    videoPlayer.startRecord();
                } else {
                    videoPlayer.stopRecording();
                }
            }
        } else if (id == R.id.DeviceInfo_Camera1) {
            // Each camera button reads a fixed index, so the list must hold at least that many
            // entries or get throws; an offline camera only produces a toast.
            CameraInfo camera1 = cameraList.get(0);
            if (isCameraOnline(camera1)) {
                switchCamera(camera1);
            }
        } else if (id == R.id.DeviceInfo_Camera2) {
            CameraInfo camera2 = cameraList.get(1);
            if (isCameraOnline(camera2)) {
                switchCamera(camera2);
            }
        } else if (id == R.id.DeviceInfo_Camera3) {
            CameraInfo camera3 = cameraList.get(2);
            if (isCameraOnline(camera3)) {
                switchCamera(camera3);
            }
        } else if (id == R.id.DeviceInfo_Camera4) {
            CameraInfo camera4 = cameraList.get(3);
            if (isCameraOnline(camera4)) {
                switchCamera(camera4);
            }
        } else if (id == R.id.RB_VideoPlayer_SD) {
            clarityPopup.dismiss();
            if (checkPlaying()) {
                camera.setCodeRate("320");
                videoPlayer.setVolume(2);
                viewUtils.setText(R.id.DeviceInfo_Clarity, getString(R.string.video_sd));
                videoPlayer.viewHelper.setText(R.id.VideoPlayer_Clarity, getString(R.string.video_sd));
            }
        } else if (id == R.id.RB_VideoPlayer_HD) {
            clarityPopup.dismiss();
            if (checkPlaying()) {
                camera.setCodeRate("640");
                videoPlayer.setVolume(1);
                viewUtils.setText(R.id.DeviceInfo_Clarity, getString(R.string.video_hd));
                videoPlayer.viewHelper.setText(R.id.VideoPlayer_Clarity, getString(R.string.video_hd));
            }
        } else if (id == R.id.RB_VideoPlayer_SHD) {
            clarityPopup.dismiss();
            if (checkPlaying()) {
                camera.setCodeRate("1024");
                videoPlayer.setVolume(0);
                viewUtils.setText(R.id.DeviceInfo_Clarity, getString(R.string.video_shd));
                videoPlayer.viewHelper.setText(R.id.VideoPlayer_Clarity, getString(R.string.video_shd));
            }
        } else if (id == R.id.DeviceInfo_R1sCtrl_Close) {
            // Closing hides both R1S views together; they are not inflated again.
            r1sControlView.setVisibility(View.GONE);
            r1sBottomView.setVisibility(View.GONE);
        } else if (id == R.id.DeviceInfo_Btn_R1sTips) {
            viewUtils.setVisible(R.id.DeviceInfo_Btn_R1sTips, false);
        } else if (id == R.id.VideoPlayer_TopBack) {
            if (getIntent().getBooleanExtra("intent_boolean", false)) {
                finish();
            } else {
                videoPlayer.toggleFullScreen();
            }
        }
    }

    /**
     * The left zone exits with a result. The right zone on a shared camera hides the intercom,
     * stops talk and asks before deleting; on any other camera it opens the settings screen with
     * the camera under "intent_string".
     */
    private void initNavBar() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.CommonNavBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, R.drawable.select_btn_device_info_setting, getString(R.string.device_play));
        navBar.setOnNavBarClick(zone -> {
            if (zone == SliderZone.LEFT_FIRST) {
                exitPage();
            } else if (zone == SliderZone.RIGHT_FIRST) {
                if ("1".equals(camera.getShare())) {
                    viewUtils.setVisible(R.id.DeviceInfo_Intercom_GV, false);
                    presenter.stopTalk(R.id.DeviceInfo_Btn_Intercom);
                    DialogManager.getInstance().showMessage(DeviceInfoActivity.this,
                            getResources().getString(R.string.camera_delete_text),
                            getResources().getString(R.string.setting_sign_out_cancel),
                            getResources().getString(R.string.setting_sign_out_sure),
                            view -> {
                                if (view == DialogButton.RIGHT) {
                                    deleteDevice();
                                }
                            });
                } else {
                    Intent intent = new Intent(this, CameraSettingsActivity.class);
                    intent.putExtra("intent_string", camera);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns whether the camera is online, showing a toast as a side effect when it is not.
     */
    private boolean isCameraOnline(CameraInfo camera) {
        if (!camera.isOnLine()) {
            showToast(getString(R.string.device_offline));
        }
        return camera.isOnLine();
    }

    /**
     * Used as a guard by every action that needs a running stream; it toasts when nothing is
     * playing.
     */
    private boolean checkPlaying() {
        boolean isPlaying = videoPlayer.getIsPlaying();
        if (!isPlaying) {
            showToast(getString(R.string.no_play));
        }
        return isPlaying;
    }

    /**
     * Uses connect rather than connectLocal and skips the network checks done in
     * requestPlayDelayed.
     */
    public void requestPlay() {
        P2PLinkManager.getInstance().connect(camera.getCameraId(), DeviceInfoActivity.this);
    }

    /**
     * Stops the player and heartbeat before retrying; an RA2 camera goes through a status query
     * with true, any other camera reconnects directly.
     */
    private void retryPlay() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.network_error));
        } else {
            videoPlayer.stop();
            if (heartbeatTimer != null) {
                heartbeatTimer.stop();
            }
            if ("RA2".equals(camera.getTypeId())) {
                presenter.queryCameraStatus(true);
            } else {
                requestPlay();
            }
        }
    }

    public String getCameraId() {
        return camera.getCameraId();
    }

    public CameraInfo getCamera() {
        return camera;
    }

    public boolean isMute() {
        return camera.getIsMute();
    }

    @Override
    public void onVideoPlayerClick(View v) {
        // Player clicks are ignored while the intercom panel is showing.
        if (viewUtils.getView(R.id.DeviceInfo_Intercom_GV).getVisibility() != View.VISIBLE) {
            int id = v.getId();
            if (id == R.id.VideoPlayer_CloudCtrl) {
                // The first tap inflates each stub, which makes it visible and wires the close
                // button and the four direction pads to the presenter's touch handling; later taps
                // toggle each view on its own.
                if (r1sControlView == null) {
                    r1sControlView = ((ViewStub) viewUtils.getView(R.id.DeviceDetail_Control_Head)).inflate();
                    viewUtils.setOnClickListener(R.id.DeviceInfo_R1sCtrl_Close, this);
                } else {
                    r1sControlView.setVisibility(r1sControlView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                }
                if (r1sBottomView == null) {
                    r1sBottomView = ((ViewStub) viewUtils.getView(R.id.DeviceInfo_Bottom)).inflate();
                    viewUtils.setOnTouchListener(R.id.DeviceInfo_R1s_Top, presenter);
                    viewUtils.setOnTouchListener(R.id.DeviceInfo_R1s_Left, presenter);
                    viewUtils.setOnTouchListener(R.id.DeviceInfo_R1s_Right, presenter);
                    viewUtils.setOnTouchListener(R.id.DeviceInfo_R1s_Bottom, presenter);
                } else {
                    r1sBottomView.setVisibility(r1sBottomView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            } else if (id == R.id.VideoPlayer_sound) {
                if (checkPlaying()) {
                    videoPlayer.setMute(!muted);
                    muted = !muted;
                    settingsChanged = true;
                }
            } else if (id == R.id.VideoPlayer_Error_Retry) {
                retryPlay();
            } else if (id == R.id.VideoPlayer_Clarity) {
                presenter.showQualityPopup(v, clarityPopup, camera);
            }
        }
    }

    public void exitPage() {
        // The caller gets RESULT_OK when the sound was changed or the player is still showing its
        // placeholder, so it can refresh.
        if (settingsChanged || videoPlayer.showingPlaceholder) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onStatus(int status) {
        // Only the log text depends on the status (8201, -1 or anything else); every status then
        // ends the stream the same way, with a retryable error, zero speed and the lag hint
        // hidden.
        if (status == 8201) {
            Logger.info("Heartbeat_Error");
        } else {
            if (status == -1) {
                Logger.info("唤醒已经过15S");
            } else {
                Logger.info("已经过15S");
            }
        }
        videoPlayer.onStop();
        videoPlayer.showError(getString(R.string.play_tips_2), true);
        videoPlayer.setNetSpeed("0kb/s");
        catonTextView.setVisibility(View.GONE);
        lagShown = false;
        videoPlayer.hideNetSpeed();
    }

    @Override
    public void onMediaInfo(PlaybackState state) {

    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {

        LogUtil.d(ScreenUtils.getScreenWidth(this) + ":" + ScreenUtils.getScreenHeight(this));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
        // When true, the 16:9 ratio is cleared and the bottom is pinned to the parent (0 is the
        // parent id and -1 is unset in ConstraintLayout), so the player fills the space; the nav
        // bar and button row hide at the same time.
        params.dimensionRatio = isPlaying ? null : "16:9";
        params.bottomToBottom = isPlaying ? 0 : -1;
        videoPlayer.setLayoutParams(params);

        viewUtils.setVisible(R.id.CommonNavBar, !isPlaying);
        // Shared cameras keep these buttons hidden in both states and also lose the full-screen
        // control.
        viewUtils.setVisible(R.id.line1, !isPlaying && !"1".equals(camera.getShare()));
        viewUtils.setVisible(R.id.DeviceInfo_Btn_Screenshot, !isPlaying && !"1".equals(camera.getShare()));
        viewUtils.setVisible(R.id.DeviceInfo_Btn_PlayBack, !isPlaying && !"1".equals(camera.getShare()));
        viewUtils.setVisible(R.id.DeviceInfo_Btn_Event, !isPlaying && !"1".equals(camera.getShare()));
        if ("1".equals(camera.getShare())) {
            viewUtils.setVisible(R.id.VideoPlayer_FullScreenCtrl, false);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        LogUtil.d("声音");
        // The flag is stored as the camera's mute flag, saved through the presenter, and picks the
        // sound-off icon when true.
        camera.setIsMute(isLoading);
        presenter.setSoundStatus(camera, isLoading);
        viewUtils.setBackgroundRes(R.id.DeviceInfo_Sound, isLoading ? R.drawable.select_btn_device_info_sound_off : R.drawable.select_btn_device_info_sound_on);
    }

    @Override
    public void onSeek(int direction) {
        // A direction of -1 stops movement; any other direction is sent as a pan/tilt command with
        // a step of 1.
        if (-1 == direction) {
            presenter.sendCtrlStop();
        } else {
            presenter.sendPtzCommand(direction, 1);
        }
    }

    @Override
    public void onPlayError(int code, String msg) {
        // Code 1 shows no toast and gives the record button its "on" icon; every other code toasts
        // the message and shows "off".
        if (code != 1) {
            ToastUtil.showToast(msg);
        }

        viewUtils.setBackgroundRes(R.id.DeviceInfo_Record, code == 1 ? R.drawable.select_btn_device_info_record_on : R.drawable.select_btn_device_info_record_off);

        // Code 2 also offers a dialog whose right button opens the image picker with request 200.
        if (code == 2) {
            DialogManager.getInstance().showMessageNotCancelable(
                    DeviceInfoActivity.this,
                    getResources().getString(R.string.record_video_hint),
                    getResources().getString(R.string.setting_sign_out_cancel),
                    getResources().getString(R.string.record_video_sure),
                    3,
                    getResources().getColor(R.color.default_colorPrimary),
                    dialogCode -> {
                        if (dialogCode == DialogButton.RIGHT) {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "*/*");
                            startActivityForResult(intent, 200);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker and full-screen viewer alternate: a picked item (200) opens the viewer with
        // request 300, and an OK result from the viewer opens the picker again. The loop ends on
        // any result other than OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                Uri uri = data.getData();
                LogUtil.d("uri:" + uri.toString());
                startActivityForResult(new Intent(DeviceInfoActivity.this, FullScreenActivity.class)
                        .putExtra("intent_string", uri.toString()), 300);
            } else if (requestCode == 300) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "*/*");
                startActivityForResult(intent, 200);
            }
        }
    }

    @Override
    public void onStatusDetail(int value, int cacheSize) {
        if (!"1".equals(camera.getShare())) {
            // A sample counts as lagging when the cache is at most 60% of value. With value 100, a
            // cacheSize of 60 lags and 61 does not. Five lagging samples in a row bring lagCount
            // to 5. After that, good samples keep it at 5 while the hint is shown, and it drops to
            // 0 only once smoothCount has already reached 5, that is on the sixth good sample. A
            // lagging sample resets smoothCount only while lagCount is still below 5.
            if (cacheSize <= value * 0.6) {
                if (lagCount >= 5) {
                    lagCount = 5;
                } else {
                    lagCount++;
                    smoothCount = 0;
                }
            } else {
                lagCount = lagShown ? 5 : 0;
                if (smoothCount >= 5) {
                    lagCount = 0;
                } else {
                    smoothCount++;
                }
            }
            if (lagCount >= 5) {
                // The hint view is toggled only while playing and when isControlShown() returns false.
                // The hint text is still rewritten on every lagging sample once the count is at 5.
                if (!lagShown && playing && !videoPlayer.isControlShown()) {
                    viewUtils.setVisible(R.id.catonTv, true);
                    lagShown = true;
                }
                // At code rate "1024" the hint names the HD label, otherwise the SD label, each
                // padded with spaces. At "320" isLow is true, so a network-switch suggestion is
                // shown instead.
                showLagHint("1024".equals(camera.getCodeRate()) ? " " + getString(R.string.video_hd) + " " : " " + getString(R.string.video_sd) + " ", "320".equals(camera.getCodeRate()));
            } else {
                if (lagShown && playing && !videoPlayer.isControlShown()) {
                    viewUtils.setVisible(R.id.catonTv, false);
                    lagShown = false;
                }
            }
        }
    }

    /**
     * Steps the code rate down one level, 1024 to 640 or 640 to 320, and stops the player and
     * clears the lag state. At 320 or any other value only the reset happens. No new connection is
     * started here.
     */
    public void lowerCodeRate() {
        videoPlayer.stop();
        catonTextView.setVisibility(View.GONE);
        lagShown = false;
        lagCount = 0;
        LogUtil.d("CodeRate " + camera.getCodeRate());
        if ("1024".equals(camera.getCodeRate())) {
            videoPlayer.setVolume(1);
            viewUtils.setText(R.id.DeviceInfo_Clarity, getString(R.string.video_hd));
            videoPlayer.viewHelper.setText(R.id.VideoPlayer_Clarity, getString(R.string.video_hd));
            camera.setCodeRate("640");
        } else if ("640".equals(camera.getCodeRate())) {
            videoPlayer.setVolume(2);
            viewUtils.setText(R.id.DeviceInfo_Clarity, getString(R.string.video_sd));
            videoPlayer.viewHelper.setText(R.id.VideoPlayer_Clarity, getString(R.string.video_sd));
            camera.setCodeRate("320");
        }
    }

    public void showLagHint(String status, boolean isLow) {
        // The text is first + status + second, and the status range alone gets a click span
        // calling lowerCodeRate and a blue color. LinkMovementMethod is needed for that span to
        // receive taps.
        catonTextView.setHighlightColor(getResources().getColor(R.color.default_TextColor));
        if (!isLow) {
            String first = getString(R.string.Current_network_is_not_good);
            String second = getString(R.string.mode);
            String end = first + status + second;
            SpannableString spanableInfo = new SpannableString(end);
            spanableInfo.setSpan(new LinkSpan(this, view -> lowerCodeRate()), first.length(), first.length() + status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#3974fa")), first.length(), first.length() + status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            catonTextView.setText(spanableInfo);
            catonTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            catonTextView.setText(getString(R.string.suggest_switch_networks));
        }
    }

    /**
     * 删除
     */
    public void deleteDevice() {
        showLoading();
        // An RA2 camera is deleted by its station id with its camera id added; any other camera
        // uses its camera id alone and an empty second id.
        String deviceId = "RA2".equals(camera.getTypeId()) ? camera.getStationId() : camera.getCameraId();
        String cameraId = "RA2".equals(camera.getTypeId()) ? camera.getCameraId() : "";
        ServerApi.getInstance().deleteInvite("delInvite", deviceId, cameraId, entity -> {
            ServerApi.getInstance().handleResult(entity, resultStatus -> {
                // The loading dialog is dismissed whatever the result. Only on success is the link
                // closed and RESULT_OK returned; a failure shows the status message and stays on
                // the screen.
                DialogManager.getInstance().dismissDialog();
                if (resultStatus == ResultStatus.SUCCESS) {
                    P2PLinkManager.getInstance().disconnect(camera.getCameraId());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast(resultStatus.getMessage());
                }
            });
        });
    }

    /**
     * Results arrive off the UI thread and are ignored while paused. The device id must equal the
     * current camera id, so a link for a camera that has since been switched away from is dropped.
     */
    @Override
    public void onResult(PendingCommand result) {
        LogUtil.d("调取成功,设备ID" + result.getDeviceId() + muted);
        if (!paused) {
            runOnUiThread(() -> {
                if (!isFinishing() && result.getDeviceId().equals(camera.getCameraId())) {
                    // Playback starts 200 ms later using the mute state as it stands now. The
                    // heartbeat timer of an earlier link is stopped, and a new one starts at once
                    // with a 1 s delay and a 1 s period, reporting through handler.
                    new Handler().postDelayed(() -> videoPlayer.startDeviceStream(presenter.buildLinkConfig(camera, result), muted, TextUtils.isEmpty(camera.getCameraImg())), 200);
                    videoPlayer.setPlayType(PlayType.LIVE);
                    // Marked as playing straight away, before the posted start runs, so the lag
                    // hint can react to the next samples.
                    playing = true;
                    if (heartbeatTimer != null) {
                        heartbeatTimer.stop();
                    }
                    heartbeatTimer = new MonitorTimer(this, new NetSpeedMonitor(), handler).setDelay(1000).setPeriod(1000);
                    heartbeatTimer.start();
                }
            });
        }
    }

    @Override
    public void onError(long id, String error) {
        LogUtil.d("调取失败,设备ID" + error + "错误码" + id);
        if (!paused) {
            runOnUiThread(() -> {
                // The error string is compared with the current camera id, so an empty one is
                // ignored. Codes 12297 and 12304 show the no-permission message; any other code
                // shows the retryable playback error with zero speed.
                if (!isFinishing() && !TextUtils.isEmpty(error) && error.equals(camera.getCameraId())) {
                    if (id == 12297L || id == 12304L) {
                        videoPlayer.showError(getString(R.string.no_permission), true);
                    } else {
                        videoPlayer.showError(getString(R.string.play_tips_2), true);
                        videoPlayer.setNetSpeed("0kb/s");
                    }
                }
                // Cleared even when the id does not match or the screen is finishing, so a failure
                // for another camera also stops the lag hint from toggling.
                playing = false;
            });
        }
    }
}
