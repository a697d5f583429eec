/*
 * Wraps the base player view in an inflated control layout. Its buttons, timers and visibility
 * depend on the PlayType, the bound device model and the full-screen state. Input arrives through
 * onClick, the seek bar callbacks and a GestureDetector that is fed from the video view's touches,
 * and results go out to one PlayerEventListener. updateControls holds the visibility rules and
 * shares a Handler with two delayed tasks, one hiding the controls and one hiding the direction
 * arrows. Every finished snapshot is uploaded to the server. Call setPlayType before binding a
 * device or source, because updateControls and the event handlers read playType.
 */
package com.welnetra.common.widget.avlib.player;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.TimeUtil;
import com.norbenia.projectframe.util.ToastUtil;
import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.core.EventMessage;
import com.galsania.avlib.core.FpsInfo;
import com.galsania.avlib.core.PlaybackState;
import com.galsania.avlib.widget.VideoPlayViewClickListener;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.transfer.DeviceFiles;
import com.welnetra.common.transfer.ImageLoader;
import com.welnetra.common.widget.avlib.bean.DeviceVideo;
import com.welnetra.common.widget.avlib.bean.MediaSource;
import com.welnetra.common.widget.avlib.callback.PlayerEventListener;
import com.welnetra.common.widget.avlib.callback.ResultCallback;

public class VideoPlayer extends BaseVideoPlayer implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set by a fling while the video is zoomed, so that the single tap that follows does not
     * toggle the controls; every tap clears it.
     */
    boolean pendingTapSkip;
    /**
     * The visibility last applied by updateControls when it got past its playing check; single
     * taps toggle against this value.
     */
    boolean controlsVisible;
    GestureDetector gestureDetector;
    /**
     * Path of the background image; while it is empty, a live load takes an automatic snapshot to
     * fill it.
     */
    private String bgImage;
    /**
     * Copied from DeviceVideo.isShare; a shared device skips the automatic background snapshot and
     * hides the full-screen control panel.
     */
    private boolean shared;
    /**
     * True only for the automatic background snapshot; the upload callback clears it on both
     * success and failure.
     */
    private boolean suppressToast;
    /**
     * Set to true when loading starts an automatic background snapshot.
     */
    public boolean showingPlaceholder;
    public CommonViewHolder viewHelper;
    /**
     * Null until setPlayType is called, so every check against a constant is false before then.
     */
    private PlayType playType;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    private Handler handler = new Handler();
    /**
     * While true, a play tap in CLOUD_ALARM mode starts playback from mediaSource instead of
     * toggling pause; startPlayback clears it and stopPlayback restores it.
     */
    private boolean readyToPlay = true;
    /**
     * True between the start and the end of a drag on the TF seek bar; getIsSeekBar exposes it.
     */
    private boolean seeking = false;
    /**
     * Hides all four direction arrows and sends onSeek(-1) once a swipe gesture has ended.
     */
    private Runnable hideDirectionTask = new Runnable() {
        @Override
        public void run() {
            viewHelper.setVisible(R.id.leftIv, false);
            viewHelper.setVisible(R.id.rightIv, false);
            viewHelper.setVisible(R.id.TopIv, false);
            viewHelper.setVisible(R.id.bottomIv, false);
            if (listener != null) {
                listener.onSeek(-1);
            }
        }
    };
    /**
     * Posted 3000 ms after the controls are shown; updateControls removes it on every call.
     */
    private Runnable hideControlsTask = () -> {
        showControls(false);
    };
    PlayerEventListener listener;
    boolean recording = false;
    /**
     * Stays A2 until a device is bound; only R1S enables swipe direction control and the cloud
     * control button.
     */
    DeviceType deviceModel = DeviceType.A2;

    public VideoPlayer(Context context) {
        super(context);
        initContext(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    @Override
    protected void onSnapshotFinished(String path) {
        saveShotToCloud(path);
    }

    @Override
    protected void onPlayStateChanged(int state) {
        if (listener != null) {
            listener.onStatus(state);
        }
    }

    @Override
    protected void onMediaInfo(PlaybackState state) {
        if (listener != null) {
            listener.onMediaInfo(state);
        }
    }

    /**
     * After the base stop, this also clears the error layout and the link-type label so a later
     * start begins clean.
     */
    @Override
    public void stop() {
        super.stop();
        if (viewHelper.getView(R.id.VideoPlayer_Error_Layout).getVisibility() == VISIBLE)
            viewHelper.setVisible(R.id.VideoPlayer_Error_Layout, false);
        if (viewHelper.getView(R.id.VideoPlayer_LinkType).getVisibility() == VISIBLE)
            viewHelper.setVisible(R.id.VideoPlayer_LinkType, false);
    }

    /**
     * Returns the base class's field boxed as a Boolean.
     */
    public Boolean isControlShown() {
        return isControlShown;
    }

    @Override
    protected void showLoading() {
        if (viewHelper.getView(R.id.VideoPlayer_DefaultImage).getVisibility() == View.VISIBLE)
            viewHelper.setVisible(R.id.VideoPlayer_DefaultImage, false);
        if (viewHelper.getView(R.id.VideoPlayer_Error_Layout).getVisibility() == VISIBLE)
            viewHelper.setVisible(R.id.VideoPlayer_Error_Layout, false);
        if (BaseContext.preferences.getBoolean("is_show_link_type") && videoView.getAgreementType() == MediaControl.AgreementType.P2P) {
            if (viewHelper.getView(R.id.VideoPlayer_LinkType).getVisibility() != VISIBLE)
                viewHelper.setVisible(R.id.VideoPlayer_LinkType, true);
        }
        // For a live, unshared stream with no background image, a silent snapshot is taken to
        // become the background. takeSnapshot(null) stores its path in bgImage, so later loads
        // skip this. suppressToast hides the success toast for that one shot.
        if (playType == PlayType.LIVE && TextUtils.isEmpty(bgImage) && !shared) {
            showingPlaceholder = true;
            suppressToast = true;
            takeSnapshot(null);
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (playType == PlayType.CLOUD_ALARM) {
            stopPlayback(true);
        }
    }

    @Override
    public void setSource(EventMessage message) {
        super.setSource(message);
        switch (message.getEventType()) {
            case 8201:
                if (playType == PlayType.LIVE || playType == PlayType.TF_VIDEO) {
                    // Events for other devices are ignored, so a message from a different UUID
                    // leaves the overlay in place.
                    if (message.getDeviceId().equals(deviceVideo.getDeviceUUID())) {
                        hideOverlay();
                        if (listener != null) {
                            listener.onStatus(8201);
                        }
                    }
                }
                break;
            case 12305:
                if (playType == PlayType.LIVE) {
                    // Event 12305 carries frame-rate data, which is passed to the listener as
                    // original and current fps.
                    FpsInfo fpsInfo = (FpsInfo) message.getData();
                    fpsInfo.getOrginFps();
                    fpsInfo.getCurrentFps();
                    if (listener != null) {
                        listener.onStatusDetail(fpsInfo.getOrginFps(), fpsInfo.getCurrentFps());
                    }
                }
                break;
        }
    }

    public void showDefaultImage() {
        viewHelper.setVisible(R.id.VideoPlayer_DefaultImage, true);
    }

    /**
     * For an RTMP stream the upload is keyed by camera id and video id; otherwise it uses the
     * device UUID and an empty second id. A success toast is skipped only for the silent snapshot,
     * and both outcomes reset suppressToast.
     */
    private void saveShotToCloud(String path) {
        ServerApi.getInstance().uploadScreenshot("saveShots",
                videoView.getAgreementType() == MediaControl.AgreementType.RTMP ? mediaSource.getCameraId() : deviceVideo.getDeviceUUID(),
                videoView.getAgreementType() == MediaControl.AgreementType.RTMP ? mediaSource.getVideoID() + "" : "", path, entity ->
                        ServerApi.getInstance().handleResult(entity, status -> {
                            if (status == ResultStatus.SUCCESS) {
                                if (!suppressToast)
                                    ToastUtil.showToast(status.getMessage());
                                suppressToast = false;
                            } else {
                                ToastUtil.showToast(getResources().getString(R.string.screen_fail));
                                suppressToast = false;
                            }
                        }));

    }

    /**
     * A null source is ignored. Otherwise readyToPlay is cleared, so the next play tap toggles
     * pause instead of starting again.
     */
    public void startPlayback(MediaSource source, boolean isMute, boolean isControl) {
        if (source != null) {
            readyToPlay = false;
            play(source, isMute);
            setIsShowPlayPause(isControl);
        }
    }

    /**
     * 绑定 相机
     */
    public void bindDevice(DeviceVideo dv, boolean isLive) {
        // Passing true as the force flag shows the controls even when nothing is playing yet.
        if (dv != null) {
            startDeviceFile(dv, isLive);
            deviceModel = dv.getDeviceType();
            shared = dv.isShare();
            updateControls(true,true);
        }
    }

    @Override
    public void startDeviceStream(DeviceVideo dv, boolean isLive, boolean isLevel) {
        super.startDeviceStream(dv, isLive, isLevel);
        deviceModel = dv.getDeviceType();
        shared = dv.isShare();
        viewHelper.setText(R.id.VideoPlayer_LinkType,
                dv.isDirect() ?
                        getResources().getString(R.string.link_type_1) :
                        getResources().getString(R.string.link_type_2));
        updateControls(false,true);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onVideoPlayerClick(v);
        }
        if (v.getId() == R.id.VideoPlayer_FullScreen
                | v.getId() == R.id.VideoPlayer_FullScreen_Temp) {
            toggleFullScreen();
        } else if (v.getId() == R.id.VideoPlayer_Play |
                v.getId() == R.id.VideoPlayer_TFCtrlBar_Play) {
            // Play buttons act only in CLOUD_ALARM mode: the first tap starts mediaSource, and
            // later taps toggle pause and swap the icon to match the reported state.
            if (playType == PlayType.CLOUD_ALARM) {
                if (readyToPlay) {
                    startPlayback(mediaSource, false, false);
                    viewHelper.setImageRes(R.id.VideoPlayer_Play, R.drawable.select_video_player_pause);
                } else {
                    togglePlay(isPlaying -> {
                        if (isPlaying) {
                            viewHelper.setImageRes(R.id.VideoPlayer_Play, R.drawable.select_video_player_play);
                        } else {
                            viewHelper.setImageRes(R.id.VideoPlayer_Play, R.drawable.select_video_player_pause);
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.VideoPlayer_shot || v.getId() == R.id.VideoPlayer_FullScreen_TF_shot) {
            takeScreenshot();
        }
    }

    private void initContext(Context context) {
        // Inflates the control layout into this view and uses its loading view as the base
        // overlay. Every button listed here reports to onClick.
        viewHelper = CommonViewHolder.createFromInflater(context, R.layout.layout_video_player, this);
        overlayView = viewHelper.getView(R.id.VideoPlayer_Loading);
        viewHelper.setOnClickListener(R.id.VideoPlayer_TopBack, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_FullScreen, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_CloudCtrl, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_sound, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_shot, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_Clarity, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_Play, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_TFCtrlBar_UP, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_TFCtrlBar_Play, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_TFCtrlBar_Down, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_FullScreen_Temp, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_Vshot, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_FullScreen_TF_shot, this);
        viewHelper.setOnClickListener(R.id.VideoPlayer_Error_Retry, this);


        AppCompatSeekBar tfCtrl = (AppCompatSeekBar) viewHelper.getView(R.id.VideoPlayer_TFCtrlBar_SeekBar);
        tfCtrl.setOnSeekBarChangeListener(this);

        // Touches reach this detector from the video view's listener, not from this view's own
        // touch handling.
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            // 单击切换控制栏显示，缩放时跳过滑动后的那次单击
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // When the view is not zoomed, pendingTapSkip is ignored but still cleared.
                if (!videoView.getZoomState()) {
                    showControls(!controlsVisible);
                } else if (!pendingTapSkip) {
                    showControls(!controlsVisible);
                }
                pendingTapSkip = false;
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
            }

            // R1S 播放中滑动超过 100 像素时显示并通知对应方向
            @Override
            public boolean onFling(MotionEvent mEvent, MotionEvent oEvent, float velocityX, float velocityY) {
                // mEvent is where the swipe starts. A leftward drag from x=400 to x=250 gives 150
                // > 100 with under 100 px of vertical drift, so it selects 4 and lights rightIv.
                if (getIsPlaying() && deviceModel == DeviceType.R1S) {
                    if (!videoView.getZoomState()) {
                        if (mEvent.getX() - oEvent.getX() > 100 && Math.abs(mEvent.getY() - oEvent.getY()) < 100) {
                            setResControlDirection(4);
                            if (listener != null) {
                                listener.onSeek(4);
                            }
                        } else if (oEvent.getX() - mEvent.getX() > 100 && Math.abs(mEvent.getY() - oEvent.getY()) < 100) {
                            setResControlDirection(3);
                            if (listener != null) {
                                listener.onSeek(3);
                            }
                        } else if (mEvent.getY() - oEvent.getY() > 100 && Math.abs(mEvent.getX() - oEvent.getX()) < 100) {
                            setResControlDirection(2);
                            if (listener != null) {
                                listener.onSeek(2);
                            }
                        } else if (oEvent.getY() - mEvent.getY() > 100 && Math.abs(mEvent.getX() - oEvent.getX()) < 100) {
                            setResControlDirection(1);
                            if (listener != null) {
                                listener.onSeek(1);
                            }
                        }
                    } else {
                        // While zoomed, a fling pans the picture, so the tap that ends it must not
                        // toggle the controls.
                        pendingTapSkip = true;
                    }
                }
                return false;
            }
        });

        videoView.setOnVideoPlayViewClick(new VideoPlayViewClickListener() {
            @Override
            public void onViewTap() {
            }

            @Override
            public void onViewTouch(MotionEvent event) {
                // On R1S, lifting the finger schedules the arrows to hide 500 ms later.
                gestureDetector.onTouchEvent(event);
                if (deviceModel == DeviceType.R1S && event.getAction() == MotionEvent.ACTION_UP) {
                    scheduleHideDirection();
                }
            }
        });
    }

    public void takeScreenshot() {
        // The snapshot is shown in screenshotIv. Because a target is given, bgImage is left
        // untouched.
        takeSnapshot((ImageView) viewHelper.getView(R.id.screenshotIv));
    }

    public void takeSnapshot(ImageView target) {
        // Each call gets a fresh path. A null target marks the shot as the background, and storing
        // its path stops showLoading from taking another.
        String path = DeviceFiles.newImagePath();
        if (target == null)
            bgImage = path;
        takeSnapshot(target, path, true);
    }

    public void scheduleHideDirection() {
        // 在一段时间后隐藏方向控制提示
        handler.postDelayed(hideDirectionTask, 500);
    }

    /**
     * Code 1 lights the top arrow, 2 the bottom, 3 the left and 4 the right; other codes change
     * nothing. Only the delayed task hides the arrows.
     */
    public void setResControlDirection(int typ) {
        if (typ == 3) {
            viewHelper.setVisible(R.id.leftIv, true);
        } else if (typ == 4) {
            viewHelper.setVisible(R.id.rightIv, true);
        } else if (typ == 1) {
            viewHelper.setVisible(R.id.TopIv, true);
        } else if (typ == 2) {
            viewHelper.setVisible(R.id.bottomIv, true);
        }
    }

    /**
     * 设置背景图
     */
    public void setBgImage(String bgImage) {
        // Storing a non-empty path here stops the automatic background snapshot. The image loads
        // into the default image view using the base activity.
        this.bgImage = bgImage;
        ImageLoader.displayImage(activity ,bgImage, (ImageView) viewHelper.getView(R.id.VideoPlayer_DefaultImage));
    }

    public void setVideoPlayerListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * 设置当前播放资源类型：实时 循环选择  回放
     */
    public void setPlayType(PlayType playType) {
        this.playType = playType;
    }

    /**
     * Not forced, so while paused only the top bar reacts and controlsVisible stays as it was.
     */
    public void showControls(boolean show) {
        updateControls(show, false);
    }

    public void updateControls(boolean show, boolean force) {
        // Without force, the top bar updates first and the method returns if nothing is playing,
        // leaving the other controls and the timer alone.
        if (!force) {
            viewHelper.setVisible(R.id.VideoPlayer_TopLayout, isFullScreen && show);
            if (!getIsPlaying()) return;
        }
        controlsVisible = show;
        viewHelper.setVisible(R.id.VideoPlayer_TopLayout, isFullScreen && show);
        viewHelper.setVisible(R.id.VideoPlayer_Play, show && (playType == PlayType.CLOUD_ALARM));
        // LIVE shows the full-screen button only while controls are hidden and the view is not
        // full screen. TF_VIDEO leaves it unchanged, and the other types show it together with the
        // controls.
        if (playType == PlayType.LIVE)
            viewHelper.setVisible(R.id.VideoPlayer_FullScreen, (!isFullScreen && !show));
        else if (playType != PlayType.TF_VIDEO)
            viewHelper.setVisible(R.id.VideoPlayer_FullScreen, (!isFullScreen && show));
        viewHelper.setVisible(R.id.VideoPlayer_CloudCtrl,
                (playType != PlayType.TF_VIDEO && !isFullScreen && deviceModel == DeviceType.R1S && !show));
        viewHelper.setVisible(R.id.VideoPlayer_FullScreenCtrl,
                (playType != PlayType.TF_VIDEO && !shared && !shared && show));
        // Example: LIVE, in full screen, show=true gives clarity, sound, screenshot and the top
        // bar visible, and the full-screen button hidden.
        viewHelper.setVisible(R.id.VideoPlayer_Clarity, playType == PlayType.LIVE && isFullScreen && show);
        viewHelper.setVisible(R.id.VideoPlayer_shot, (playType != PlayType.CLOUD_ALARM && isFullScreen && show));
        viewHelper.setVisible(R.id.VideoPlayer_sound, (playType == PlayType.LIVE && isFullScreen && show));
        viewHelper.setVisible(R.id.VideoPlayer_TFCtrlBar, playType == PlayType.TF_VIDEO && show);
        viewHelper.setVisible(R.id.VideoPlayer_FullScreen_Temp, (playType == PlayType.TF_VIDEO && !isFullScreen) && show);
        viewHelper.setVisible(R.id.VideoPlayer_Vshot, (playType == PlayType.TF_VIDEO || playType == PlayType.CLOUD_PLAYBACK) && !isFullScreen && show);
        viewHelper.setVisible(R.id.VideoPlayer_FullScreen_TF_shot, playType == PlayType.TF_VIDEO && (isFullScreen) && show);
        viewHelper.setVisible(R.id.VideoPlayer_NetSpeed_layout, playType == PlayType.LIVE);

        // TF_VIDEO controls get no auto-hide timer, so they stay until the user toggles them.
        handler.removeCallbacks(hideControlsTask);
        if (show && playType != PlayType.TF_VIDEO)
            handler.postDelayed(hideControlsTask, 3000);
    }

    /**
     * 停止播放 是否显示播放按钮
     */
    private void stopPlayback(boolean isControl) {
        // Stops a pending auto-hide, leaves full screen, resets the icon to play and re-arms
        // readyToPlay so the next tap starts playback.
        handler.removeCallbacks(hideControlsTask);
        if (isFullScreen) {
            toggleFullScreen();
        }
        viewHelper.setImageRes(R.id.VideoPlayer_Play, R.drawable.select_video_player_play);
        setIsShowPlayPause(isControl);
        readyToPlay = true;
    }

    public void setIsShowPlayPause(boolean isControl) {
        viewHelper.setVisible(R.id.VideoPlayer_Play, isControl);
    }

    /**
     * 设置tf日志播放进度
     */
    public void setTfProgress(int progress) {
        if (playType == PlayType.TF_VIDEO) {
            viewHelper.setProgress(R.id.VideoPlayer_TFCtrlBar_SeekBar, progress);
        }
    }

    /**
     * 设置tf日志播放时长
     */
    public void setTfProgressMax(int max) {
        if (playType == PlayType.TF_VIDEO) {
            viewHelper.setMax(R.id.VideoPlayer_TFCtrlBar_SeekBar, max);
        }
    }

    /**
     * 设置tf日志文本
     */
    public void setTfText(int rId, String text) {
        if (playType == PlayType.TF_VIDEO) {
            viewHelper.setText(rId, text);
        }
    }

    /**
     * 是否正在拖动
     */
    public boolean getIsSeekBar() {
        return seeking;
    }

    @Override
    public void playLive(String fileUrl) {
        super.playLive(fileUrl);
        viewHelper.setImageRes(R.id.VideoPlayer_TFCtrlBar_Play, R.drawable.select_video_player_play);
    }

    @Override
    public void playPlayback(String filePath) {
        super.playPlayback(filePath);
        viewHelper.setImageRes(R.id.VideoPlayer_TFCtrlBar_Play, R.drawable.select_video_player_pause);
    }

    @Override
    public boolean getIsPlaying() {
        return videoView.isPlaying();
    }

    public void toggleFullScreen() {
        // Entering full screen shows the controls, which starts the 3-second hide timer; leaving
        // hides them. The listener then gets the new flag through onPlayingChanged.
        if (isFullScreen) {
            exitFullScreen();
            showControls(false);
        } else {
            enterFullScreen();
            showControls(true);
        }
        if (listener != null)
            listener.onPlayingChanged(isFullScreen);
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void startRecord() {
        // The listener's onPlayError carries recording events: code 1 when recording starts, 2
        // with the result string on success, and the library's code on failure.
        startRecord(DeviceFiles.newVideoPath(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                recording = false;
                viewHelper.setVisible(R.id.VideoPlayer_RecordTime, false);
                if (listener != null) {
                    listener.onPlayError(2, result);
                }
            }

            @Override
            public void onProgress(int progress) {
                // progress counts seconds: odd values show the red dot and even values hide it, so
                // it blinks. For example, 7 shows red and formats 7000 ms.
                viewHelper.setVisible(R.id.VideoPlayer_RecordTime, true);
                viewHelper.setCompoundDrawables(R.id.VideoPlayer_RecordTime,
                        progress % 2 != 0 ? R.drawable.shape_circle_red : R.drawable.shape_circle_transparent,
                        0, 0, 0);
                viewHelper.setText(R.id.VideoPlayer_RecordTime, TimeUtil.formatTime(progress * 1000));
            }

            @Override
            public void onFail(int errorCode, String message) {
                recording = false;
                viewHelper.setVisible(R.id.VideoPlayer_RecordTime, false);
                if (listener != null) {
                    listener.onPlayError(errorCode, message);
                }
            }
        });
        // Set after the start call returns; each callback end path clears it again.
        recording = true;
        if (listener != null) {
            listener.onPlayError(1, "");
        }
    }

    public void stopRecording() {
        // The flag is cleared before the base stop, so isRecording reports false at once.
        recording = false;
        stopRecord();
    }

    public boolean isRecording() {
        return recording;
    }

    public void showError(String errorTip, boolean showRetry) {
        // Only the retry button depends on showRetry.
        viewHelper.setVisible(R.id.VideoPlayer_DefaultImage, true);
        viewHelper.setVisible(R.id.VideoPlayer_Error_Layout, true);
        overlayView.setVisibility(View.INVISIBLE);
        viewHelper.setText(R.id.VideoPlayer_Error_Tips, errorTip);
        viewHelper.setVisible(R.id.VideoPlayer_Error_Tips, true);
        viewHelper.setVisible(R.id.VideoPlayer_Error_Retry, showRetry);
        if (viewHelper.getView(R.id.VideoPlayer_LinkType).getVisibility() == VISIBLE) {
            viewHelper.setVisible(R.id.VideoPlayer_LinkType, false);
        }
    }

    public void setLoadingText(String text) {
        viewHelper.setText(R.id.VideoPlayer_Loading_Text, text);
    }

    /**
     * 静音
     */
    public void setMute(boolean isMute) {
        // The mute flag is passed to the video view's switchDeviceStream, and then the icon and
        // listener are updated.
        videoView.switchDeviceStream(isMute);
        setMuteStatus(isMute);
    }

    /**
     * 设置静音状态
     */
    public void setMuteStatus(boolean isMute) {
        // Changes only the icon and the listener call; the listener receives the mute flag through
        // onLoadingChanged.
        viewHelper.setImageRes(R.id.VideoPlayer_sound,
                isMute ?  R.drawable.select_video_player_sound_off : R.drawable.select_video_player_sound_on);
        if (listener != null) {
            listener.onLoadingChanged(isMute);
        }
    }

    /**
     * 设置声音
     */
    public void setVolume(int percent) {
        // The percentage is passed unchanged to the video view's setBitRate.
        videoView.setBitRate(percent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        viewHelper.setProgress(R.id.VideoPlayer_TFCtrlBar_SeekBar, seekBar.getProgress());
        seekTo(seekBar.getProgress());
        seeking = false;
    }

    public void setNetSpeed(String speed) {
        viewHelper.setText(R.id.VideoPlayer_NetSpeed, speed);
    }

    public void hideNetSpeed() {
        // Only hides the layout; the next updateControls in LIVE mode shows it again.
        viewHelper.setVisible(R.id.VideoPlayer_NetSpeed_layout, false);
    }
}
