/*
 * Runs a device screen's camera controls for DeviceInfoActivity: picking the camera and its audio
 * recorder, syncing video clarity, toggling two-way talk, sending PTZ commands from touches,
 * waking a device and polling its online status, and handling flow-alarm and expiry checks. Most
 * work goes out as ServerApi requests whose handleResult callbacks update the activity's views.
 * selectCamera must run first because it creates the AudioRecorder that startTalk and stopTalk
 * use. Touch handling and status polling share one Handler: a press posts a LongPressRunnable
 * after 1 s, and the status poller reposts itself every second until stopped.
 */
package com.welnetra.common.ui.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.ToastUtil;
import com.norbenia.projectframe.widget.ConfigurablePopupWindow;
import com.brivirix.common.activity.FlowInfoActivity;
import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.capture.AudioRecorder;
import com.galsania.avlib.capture.AudioSampleRate;
import com.galsania.avlib.core.PendingCommand;
import com.galsania.avlib.core.SdCardStatus;
import com.galsania.avlib.event.DeviceEventDispatcher;
import com.galsania.avlib.event.OnEventListener;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.transfer.DialogButton;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.transfer.NetworkUtils;
import com.welnetra.common.ui.activity.DeviceInfoActivity;
import com.welnetra.common.widget.avlib.bean.DeviceVideo;

import java.util.ArrayList;
import java.util.Map;

public class IntercomController implements View.OnTouchListener{
    /**
     * Flipped by startTalk and stopTalk; the intercom button's click uses it to choose which of
     * the two to call.
     */
    boolean talking;
    /**
     * Created in selectCamera and null before that, so talk can only start after a camera has been
     * selected.
     */
    private AudioRecorder intercom;
    private Thread intercomThread;
    /**
     * The player's mute state captured in startTalk, so stopTalk can re-mute only if the player
     * was muted before talking.
     */
    private boolean wasMuted;
    /**
     * Time of the last accepted intercom click, used for the 500 ms debounce.
     */
    long lastClickTime;
    /**
     * Set on ACTION_DOWN and compared with the 1000 ms long-press threshold on release or cancel.
     */
    private long pressStartTime = 0;
    private LongPressRunnable pendingPress;
    /**
     * Counts poll runs toward the limit of 15; only stopStatusPolling resets it.
     */
    private int retryCount = 0;
    /**
     * Set to true by checkExpireStatus and never cleared in this class.
     */
    public boolean flowExpired;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the controller; the
     * long-press and polling posts and removals all go through it.
     */
    private Handler handler = new Handler();
    private boolean pollingStopped = false;
    /**
     * Kept as one instance so handler.removeCallbacks can cancel a queued poll.
     */
    private Runnable statusPoller = () -> pollStatus();
    DeviceInfoActivity activity;
    /**
     * Handles the TF card reply requested by queryTfInfo; every other event type is ignored.
     */
    private OnEventListener p2pListener = event -> {
        // Events can arrive after the screen closes, so they are dropped once the activity is gone
        // or finishing.
        if (activity==null||activity.isFinishing()){
            return;
        }
        switch (event.getEventType()){
            case 770: // TF card info
                SdCardStatus sdCardStatus = (SdCardStatus) event.getData();
                if (activity!=null){
                    activity.setTfStatus(sdCardStatus);
                }
                break;
        }
    };

    public IntercomController(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * A camera passed in the intent takes priority; the list is used only when none was passed.
     * With a list of 1 to 4 cameras, one camera view is shown per camera. With neither, the screen
     * is closed and null is returned.
     */
    public CameraInfo selectCamera( ArrayList<CameraInfo> cameraList, int cameraPosition){
        CameraInfo camera=(CameraInfo)activity.getIntent().getSerializableExtra("intent_string");
        if (camera==null&&cameraList==null){
            activity.reportError("Camera 、cameraList 都为空");
            activity.finish();
            return null;
        }
        if (camera==null&&cameraList!=null){
            camera=cameraList.get(cameraPosition);
            activity.viewHelper.setVisible(R.id.DeviceInfo_Camera1,cameraList.size()>=1);
            activity.viewHelper.setVisible(R.id.DeviceInfo_Camera2,cameraList.size()>=2);
            activity.viewHelper.setVisible(R.id.DeviceInfo_Camera3,cameraList.size()>=3);
            activity.viewHelper.setVisible(R.id.DeviceInfo_Camera4,cameraList.size()>=4);
            activity.viewHelper.setOnClickListener(R.id.DeviceInfo_Camera1, activity);
            activity.viewHelper.setOnClickListener(R.id.DeviceInfo_Camera2, activity);
            activity.viewHelper.setOnClickListener(R.id.DeviceInfo_Camera3, activity);
            activity.viewHelper.setOnClickListener(R.id.DeviceInfo_Camera4, activity);
        }else if(camera!=null&&cameraList==null){
            activity.viewHelper.setVisible(R.id.DeviceInfo_Cameras,false);
        }
        // RA2 devices record at the Intercom_16 rate; every other type uses Intercom.
        intercom = new AudioRecorder("RA2".equals(camera.getTypeId())
                ? AudioSampleRate.Intercom_16 : AudioSampleRate.Intercom,
                MediaControl.AgreementType.P2P);
        // Recorder errors may come from a worker thread, so the permission toast is posted to the
        // UI thread.
        intercom.setErrorCallback(errorCode -> activity.runOnUiThread(() -> {
            activity.showToast(activity.getString(R.string.no_permission_audio));
        }));
        // Cameras in state "3" skip the clarity request.
        if (!"3".equals(camera.getCameraState())){
            syncClarity(camera);
        }
        return camera;
    }

    /**
     * Reads the device's current resolution and updates the passed CameraInfo's code rate plus
     * both clarity labels: "1" gives 320 and SD, "2" gives 640 and HD, and "3" gives 1024 and SHD.
     * Any other value, or a failed request, leaves everything unchanged. getQualityViewId later
     * reads this code rate.
     */
    public void syncClarity(CameraInfo camera) {
        ServerApi.getInstance().getDeviceSummary("GET_CURRENT", camera.getCameraId(), entity -> {
            ServerApi.getInstance().handleResult(entity, resultStatus -> {
                if (resultStatus==ResultStatus.SUCCESS){
                    String resolution= MapParser.getString(entity.getResultMap(),"resolution");
                    if (!TextUtils.isEmpty(resolution)){
                        if ("1".equals(resolution)){
                            camera.setCodeRate("320");
                            activity.viewHelper.setText(R.id.DeviceInfo_Clarity,activity.getString(R.string.video_sd));
                            activity.videoPlayer.viewHelper.setText(R.id.VideoPlayer_Clarity,activity.getString(R.string.video_sd));
                        }else if("2".equals(resolution)){
                            camera.setCodeRate("640");
                            activity.viewHelper.setText(R.id.DeviceInfo_Clarity,activity.getString(R.string.video_hd));
                            activity.videoPlayer.viewHelper.setText(R.id.VideoPlayer_Clarity,activity.getString(R.string.video_hd));
                        }else if("3".equals(resolution)){
                            camera.setCodeRate("1024");
                            activity.viewHelper.setText(R.id.DeviceInfo_Clarity,activity.getString(R.string.video_shd));
                            activity.videoPlayer.viewHelper.setText(R.id.VideoPlayer_Clarity,activity.getString(R.string.video_shd));
                        }
                    }
                }
            });
        });
    }

    public void setSoundStatus(CameraInfo camera,boolean enable) {
        // true is sent as 2 and false as 1. The result is received but not acted on.
        ServerApi.getInstance().setSoundStatus("SET_SOUND_STATUS", camera.getCameraId(), enable ? 2 : 1, entity -> {
            ServerApi.getInstance().handleResult(entity, resultStatus -> {

            });
        });
    }

    /**
     * Fills the link settings from the pending command's handle and direct flag, on channel 0, and
     * treats the camera as shared only when its share flag is "1".
     */
    public DeviceVideo buildLinkConfig(CameraInfo camera, PendingCommand command){
        DeviceVideo config = new DeviceVideo();
        config.setChanel(0);
        config.setLinkHandler(command.getLinkHandle());
        config.setDirect(command.isDirect());
        config.setDeviceUUID(camera.getCameraId());
        config.setDeviceType(camera.getDeviceType());
        config.setShare("1".equals(camera.getShare()));
        return config;
    }

    public ConfigurablePopupWindow createQualityPopup() {
        ConfigurablePopupWindow popup = new ConfigurablePopupWindow(activity,
                R.layout.layout_video_player_quality, 0,
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        popup.getPopupHelper().setOnClickListener(R.id.RB_VideoPlayer_SD, activity);
        popup.getPopupHelper().setOnClickListener(R.id.RB_VideoPlayer_HD, activity);
        popup.getPopupHelper().setOnClickListener(R.id.RB_VideoPlayer_SHD, activity);
        return popup;
    }
    /**
     * Maps the code rate set by syncClarity to the quality button to check, and any unknown rate
     * falls back to HD. The rate must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public int getQualityViewId(CameraInfo camera){
        int viewId;
        switch (camera.getCodeRate()) {
            case "320":
                viewId = R.id.RB_VideoPlayer_SD;
                break;
            case "640":
                viewId = R.id.RB_VideoPlayer_HD;
                break;
            case "1024":
                viewId = R.id.RB_VideoPlayer_SHD;
                break;
            default:
                viewId = R.id.RB_VideoPlayer_HD;
                break;
        }
       return viewId;
    }
    public void showQualityPopup(View root,ConfigurablePopupWindow popup,CameraInfo camera) {
        int[] location = new int[2];
        root.getLocationOnScreen(location);
        // Measuring with unspecified specs gives the content's natural size before it is shown,
        // which the placement needs.
        popup.getContentView().measure(0, 0);
        int contentHeight = popup.getContentView().getMeasuredHeight();
        int contentWidth = popup.getContentView().getMeasuredWidth();
        // Centers the popup horizontally over root with its bottom edge on root's top. For
        // example, root at x=100 and width 200 with content width 120 gives x = 100 + 100 - 60 =
        // 140.
        popup.showAtLocation(root,Gravity.NO_GRAVITY, location[0] + root.getWidth()/2-contentWidth/2, location[1] - contentHeight);
        popup.getPopupHelper().setChecked(getQualityViewId(camera), true);
    }

    private void startIntercom() {
        // The device is told to start intercom before recording starts. Any earlier recorder
        // thread is interrupted so only the newly started one remains referenced.
        MediaControl.getInstance().p2pSetIntercom(activity.getCameraId(), true);
        if (intercomThread != null) {
            intercomThread.interrupt();
        }
        intercomThread = intercom.start();
    }

    private void stopIntercom() {
        MediaControl.getInstance().p2pSetIntercom(activity.getCameraId(), false);
        intercom.stop();
        if (intercomThread != null) {
            intercomThread.interrupt();
            intercomThread = null;
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    public void bindIntercomButton(final int buttonId) {
        // Clicks are ignored when there is no network, when the activity is not playing, or when
        // they fall within 500 ms of the last accepted click. For example, an accepted click at
        // t=0 makes a click at t=300 do nothing, while one at t=600 toggles again. Rejected clicks
        // don't move lastClickTime.
        activity.viewHelper.setOnClickListener(buttonId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtil.showToast(activity.getString(R.string.network_error));
                    return;
                }
                if (!activity.playing||(System.currentTimeMillis() - lastClickTime) < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (talking) {
                    stopTalk(buttonId);
                } else {
                    startTalk(buttonId);
                }
            }
        });
    }
    public void startTalk(int buttonId) {
        talking = true;
        activity.viewHelper.setImageRes(buttonId, R.drawable.video_icon_intercom_h);
        activity.viewHelper.setVisible(R.id.DeviceInfo_Intercom_GV,true);
        wasMuted = activity.isMute();
        // The player is unmuted while talking; wasMuted remembers that it must be muted again
        // afterwards.
        if (wasMuted) { activity.videoPlayer.setMute(false);}
        startIntercom();
    }
    public void stopTalk(int buttonId) {
        activity.viewHelper.setImageRes(buttonId, R.drawable.video_icon_intercom_n);
        talking = false;
        activity.viewHelper.setVisible(R.id.DeviceInfo_Intercom_GV,false);
        // Relies on wasMuted from the matching startTalk, so the player is re-muted only if it was
        // muted before talking.
        if (wasMuted) { activity.videoPlayer.setMute(true);}
        stopIntercom();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Left, top, right and bottom map to directions 3, 1, 4 and 2. Any other view keeps 0,
        // which sendPtzCommand never sends.
        int position=0;
        int id = v.getId();
        if (id == R.id.DeviceInfo_R1s_Left) {
            position = 3;
        } else if (id == R.id.DeviceInfo_R1s_Top) {
            position = 1;
        } else if (id == R.id.DeviceInfo_R1s_Right) {
            position = 4;
        } else if (id == R.id.DeviceInfo_R1s_Bottom) {
            position = 2;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              updateDirectionButtons(position);
                pressStartTime = System.currentTimeMillis();
                LogUtil.log(pressStartTime);
                pendingPress = new LongPressRunnable(this,position);
                // After 1000 ms the runnable sends the held direction with state 1, unless a short
                // release or a cancel removes it first.
                handler.postDelayed(pendingPress, 1000);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A touch taken over by the parent drops the pending long press, and a move it has
                // already started is stopped.
                updateDirectionButtons(0);
                handler.removeCallbacks(pendingPress);
                if (System.currentTimeMillis() - pressStartTime >= 1000) {
                    sendCtrlStop();
                }
                break;
            case MotionEvent.ACTION_UP:
                updateDirectionButtons(0);
                LogUtil.log(System.currentTimeMillis() - pressStartTime);
                // A release before 1000 ms cancels the long press and sends a single command with
                // state 0. For example, release at 400 ms sends state 0, while release at 1500 ms
                // follows the long press's state-1 command with CtrlStop.
                if (System.currentTimeMillis() - pressStartTime < 1000) {
                    if (pendingPress != null) {
                        handler.removeCallbacks(pendingPress);
                    }
                    sendPtzCommand(position,0);
                } else {
                    sendCtrlStop();
                }
                break;

        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    /**
     * Passing 0 marks all four buttons selected; any direction marks only its own button.
     */
    public void updateDirectionButtons(int position) {
        activity.viewHelper.setSelected(R.id.DeviceInfo_R1s_Left, position == 3||position==0);
        activity.viewHelper.setSelected(R.id.DeviceInfo_R1s_Top, position == 1||position==0);
        activity.viewHelper.setSelected(R.id.DeviceInfo_R1s_Right, position == 4||position==0);
        activity.viewHelper.setSelected(R.id.DeviceInfo_R1s_Bottom, position == 2||position==0);
    }
    public void sendPtzCommand(int direction,int state){
        // Commands are sent only while the player is playing. Only a FAIL result is shown to the
        // user.
        if (!activity.videoPlayer.getIsPlaying()) {
            ToastUtil.showToast(activity.getString(R.string.no_play));
        }else {
            // Direction 0 sends nothing, so touches on unmapped views have no effect.
            if (direction>0){
                ServerApi.getInstance().controlPtz("CPCtrl", activity.getCameraId(),direction,state,
                        entity -> {
                            ServerApi.getInstance().handleResult(entity, resultStatus -> {
                                if (resultStatus == ResultStatus.FAIL){
                                    ToastUtil.showToast(resultStatus.getMessage());
                                }
                            });
                        });
            }
        }
    }
    public void sendCtrlStop(){
        ServerApi.getInstance().stopPtz("CtrlStop", activity.getCameraId());
    }
    /**
     * Uses the camera's station id together with its own id. A successful wake starts status
     * polling rather than playing at once.
     */
    public void wakeupDevice() {
        LogUtil.debug("DeviceInfoPre","RA2设备基站ID"+activity.getCamera().getStationId()+";设备ID"+activity.getCameraId());
        ServerApi.getInstance().wakeUpCamera("wakeupS1_RA2", activity.getCamera().getStationId(),
                activity.getCameraId(), entity -> {
                    ServerApi.getInstance().handleResult(entity, resultStatus -> {
                        if (resultStatus == ResultStatus.SUCCESS) {
                            startStatusPolling();
                        }
                    });
                });
    }
    /**
     * Only clears the stop flag and schedules the first poll after 1 s; the retry count is left as
     * it was.
     */
    public void startStatusPolling() {
        pollingStopped = false;
        handler.postDelayed(statusPoller, 1000);
    }
    public void stopStatusPolling() {
        pollingStopped = true;
        retryCount = 0;
        handler.removeCallbacks(statusPoller);
    }

    /**
     * Each poll calls queryCameraStatus(false), so a device that is still not ready doesn't
     * trigger another wake-up.
     */
    private void pollStatus() {
        // Polls once a second, at most 15 times (about 15 s). After that, polling ends and
        // onStatus(-1) is called.
        if (retryCount < 15) {
            if (!pollingStopped) {
                queryCameraStatus(false);
                handler.postDelayed(statusPoller, 1000);
            }
            // The count also rises when a stop was requested, and the -1 report comes on the run
            // after the 15th query, about a second after it.
            retryCount++;
        } else {
            stopStatusPolling();
            activity.onStatus(-1);
        }
    }
    /**
     * With success and a status of "1" or "2", polling stops, clarity and TF info are refreshed,
     * and play is requested after 1 s. Other statuses call wakeupDevice only when invokePlay is
     * true, and that wake starts polling with invokePlay false, which breaks the loop.
     */
    public void queryCameraStatus(boolean invokePlay) {
        ServerApi.getInstance().getMacSwitchState("getCameraStatues",
                activity.getCameraId(), entity -> {
                    ServerApi.getInstance().handleResult(entity, resultStatus -> {
                        if (resultStatus == ResultStatus.SUCCESS) {
                            Map<String, Object> map = (Map<String, Object>) MapParser.getMap(entity.getResultMap(), "data");
                            String status = MapParser.getString(map, "status");
                            LogUtil.debug("获取设备在线状态：" + resultStatus.getMessage());
                            // && binds tighter than ||, so this means a non-empty status equal to
                            // "1" or to "2".
                            if (!StringUtils.isEmpty(status) && "1".equals(status)
                                    || !StringUtils.isEmpty(status) && "2".equals(status)) {
                                stopStatusPolling();
                                syncClarity(activity.getCamera());
                                queryTfInfo();
                                // Play is requested 1 s after the refreshes are sent. invokePlay
                                // chooses requestPlayDelayed(true) over requestPlay.
                                new Handler().postDelayed(() -> {
                                    if (invokePlay) {
                                        LogUtil.debug("：" + resultStatus.getMessage());
                                        activity.requestPlayDelayed(true);
                                    } else {
                                        activity.requestPlay();
                                    }
                                }, 1000);
                            } else if (invokePlay) {
                                wakeupDevice();
                            }
                        }
                    });
                });
    }
    /**
     * The listener is registered before the request, so the reply event can reach p2pListener. It
     * stays registered until stopTfInfo.
     */
    public void queryTfInfo() {
        DeviceEventDispatcher.getInstance().addListener(p2pListener);
        MediaControl.getInstance().p2pGetTFInfo(activity.getCamera().getCameraId());
    }
    public void stopTfInfo() {
        DeviceEventDispatcher.getInstance().removeListener(p2pListener);
    }
    /**
     * Sends both limit values as "0", then shows the result message and dismisses the dialog
     * whatever the outcome.
     */
    public void disableFlowLimit() {
        ServerApi.getInstance().setFlowLimit("setFlowLimit",
                activity.getCameraId(), "0", "0", entity -> {
                    ServerApi.getInstance().handleResult(entity, resultStatus -> {
                        ToastUtil.showToast(resultStatus.getMessage());
                        DialogManager.getInstance().dismissDialog();
                    });
                });
    }
    public void showFlowAlarm(String useFlow) {
        // The alarm can't be cancelled, so the user must choose a button. The used-flow text is
        // formatted into the message.
        DialogManager.getInstance().showMessageNotCancelable(
                activity,
                activity.getString(R.string.flow_alarm_content, useFlow),
                activity.getString(R.string.flow_alarm_close),
                activity.getString(R.string.flow_alarm_set),
                3,
                activity.getResources().getColor(R.color.default_colorPrimary),
                button -> {
                    // The LEFT (close) button turns the flow limit off. RIGHT opens
                    // FlowInfoActivity with the camera and type 2.
                    if (button == DialogButton.LEFT) {
                        disableFlowLimit();
                    } else if (button == DialogButton.RIGHT) {
                        DialogManager.getInstance().dismissDialog();
                        Intent intent = new Intent(activity, FlowInfoActivity.class);
                        intent.putExtra("intent_string", activity.getCamera());
                        intent.putExtra("intent_type", 2);
                        activity.startActivity(intent);
                    }
                });
    }
    /**
     * Only RA2 cameras send a request. flowExpired becomes true when expire is "2" and
     * alarm_expire is "0", and other answers leave it unchanged.
     */
    public void checkExpireStatus(CameraInfo camera) {
        if ("RA2".equals(camera.getTypeId())) {
            ServerApi.getInstance().unbindDevice("getDeviceService",
                    camera.getCameraId(), entity -> {
                        ServerApi.getInstance().handleResult(entity, resultStatus -> {
                            if (resultStatus == ResultStatus.SUCCESS) {
                                String expire = MapParser.getString(entity.getResultMap(), "expire");
                                String alarmExpire = MapParser.getString(entity.getResultMap(), "alarm_expire");
                                if ("2".equals(expire) && "0".equals(alarmExpire)) {
                                    flowExpired = true;
                                }
                            }
                        });
                    });
        }

    }
}
