/*
 * Wraps a VideoPlayView in a layout and adds player behaviour on top of it: it receives the view's
 * MediaListener callbacks, runs a hide timer that shows and later hides the overlay, and runs a
 * record timer that counts seconds and ends recordings. Playback starts through play for URL
 * sources, through the device stream and TF-card file methods, or through startStream for pause,
 * resume and stop commands. Snapshots and recordings share the mutable fields filePath,
 * recordPath, isStarted and isRecording, which later events read. overlayView is not set here and
 * is touched only when non-null; subclasses react through the four abstract hooks.
 */
package com.welnetra.common.widget.avlib.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.ProjectContext;
import com.norbenia.projectframe.callback.ValueCallback;
import com.norbenia.projectframe.util.FileUtil;
import com.norbenia.projectframe.util.ScreenUtils;
import com.norbenia.projectframe.util.ToastUtil;
import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.callback.MediaListener;
import com.galsania.avlib.core.EventMessage;
import com.galsania.avlib.core.PlaybackState;
import com.galsania.avlib.core.RemoteFileCommand;
import com.galsania.avlib.core.StreamQuality;
import com.galsania.avlib.widget.VideoPlayView;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.transfer.DeviceFiles;
import com.welnetra.common.transfer.QiniuUploader;
import com.welnetra.common.ui.activity.BaseActivity;
import com.welnetra.common.widget.avlib.bean.DeviceVideo;
import com.welnetra.common.widget.avlib.bean.MediaSource;
import com.welnetra.common.widget.avlib.callback.ResultCallback;

import java.io.File;

/**
 * 此类是视频播放器类
 * <p>
 * 抽象类中封装了播放的规则
 * 1.播放，暂停，拖动播放进度等 {@link com.galsania.avlib.widget.VideoPlayView}
 * 2.包括了截图，录像的实现
 * 3.包括了控制界面自动隐藏等功能。
 * 4.包括了不同方式播放的封装：TF卡文件、设备流。
 * 5.包括了全屏的切换
 */

public abstract class BaseVideoPlayer extends RelativeLayout implements MediaListener {

    protected BaseActivity activity;
    /**
     * Created in initContext and added as this layout's child; playback, recording and snapshots
     * are all delegated to it.
     */
    protected VideoPlayView videoView;
    // 界面中可以隐藏的或显示的控件集合：暂停播放、关闭显示
    protected View overlayView;

    /**
     * Last URL source given to play; the hide timer replays it for RTMP streams.
     */
    protected MediaSource mediaSource;
    protected DeviceVideo deviceVideo;

    // 默认隐藏显示控制
    protected boolean isControlShown = false;
    /**
     * Set by startRecord; the record timer and stopRecord call it without a null check, so
     * startRecord must have run first.
     */
    ResultCallback<String> recordCallback;


    /**
     * Set by play, the device play methods, playPlayback and onResume; cleared by resume, onPause,
     * onStop, playLive and the hide timer's finish. A finished snapshot (event 4117) is handled
     * only while it is true.
     */
    boolean isStarted;// 表明开始播放了
    /**
     * Set on event 12 and cleared when the hide timer finishes; while true, the hide timer replays
     * RTMP sources at 5-second marks.
     */
    boolean isReady = false;// 是否准备好了

    // region 多秒定义为一个时间最小单位
    long unitMillis = 1000;

    // endregion
    // 几秒延迟隐藏界面上控制按钮
    long hideDelayMillis = unitMillis * 15;


    // region 录制视频的代码和定义
    long maxRecordMillis = unitMillis * 600;
    // 录制的时间
    long recordedUnits = 0;
    /**
     * True from a successful startRecord until stopRecord; onPause, onStop and the hide timer
     * check it before stopping a recording.
     */
    public boolean isRecording = false;
    /**
     * Target file of the current recording; stopRecord deletes it when the clip is 5 seconds or
     * shorter.
     */
    private String recordPath;
    /**
     * Image path for the pending snapshot: set by play (empty when no screenshot is wanted) and by
     * takeSnapshot, then read when event 4117 arrives to preview, upload or announce the file.
     */
    private String filePath;

    // endregion

    // region 预览非自动保存模式

    // 是否是自动保存
    private boolean autoSave = true;
    // 预览图
    private ImageView snapshotView;

    // endregion

    protected boolean isFullScreen = false;
    /**
     * Runs 15 seconds (hideDelayMillis) in 1-second ticks; started by stop() when the overlay
     * appears and cancelled by hideOverlay.
     */
    private CountDownTimer hideTimer;
    /**
     * Runs up to 600 seconds (maxRecordMillis), ticking once a second to report elapsed seconds;
     * restarted by startRecord and cancelled by stopRecord.
     */
    CountDownTimer recordTimer;

    public BaseVideoPlayer(Context context) {
        super(context);

        initContext(context);
    }

    public BaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        initContext(context);
    }

    public BaseVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initContext(context);
    }

    /**
     * Shared by all three constructors. The timers can be built here because field initializers
     * have already set hideDelayMillis and maxRecordMillis before a constructor body runs.
     */
    private void initContext(Context context) {
        // The cast requires a BaseActivity context; any other Context throws ClassCastException
        // during construction.
        activity = (BaseActivity) context;
        // Initialize video view;
        videoView = new VideoPlayView(context);
        videoView.setOpaque(false);

        addView(videoView);

        // Registers this player as the view's MediaListener, so the overridden listener methods
        // below receive the view's events.
        videoView.setOnVideoPlayViewListener(this);

        // Each tick makes three independent checks: it ends a recording once more than 3 seconds
        // have passed, hides the overlay if the activity is gone, and, when the stream is ready
        // and RTMP, replays mediaSource without a screenshot whenever the rounded seconds left
        // divide by 5. Example: with 10000 ms left, round(10.0) % 5 == 0 so it replays; with 9000
        // ms left it does not.
        hideTimer = new CountDownTimer(hideDelayMillis, unitMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // hideDelayMillis - millisUntilFinished is the elapsed time; 15000 - 11000 = 4000
                // > 3000 stops the recording at about the fourth second.
                if (hideDelayMillis - millisUntilFinished > 3000 && isRecording) {
                    stopRecord();
                }
                // 如果activity执行destory方法了
                if (activity == null || activity.isFinishing()) {
                    // hideOverlay also cancels this timer, so no later ticks or onFinish run once
                    // the activity is finishing.
                    hideOverlay();
                }

                //定时器：每隔5秒钟
                if (isReady && Math.round((float) millisUntilFinished / unitMillis) % 5 == 0 && videoView.getAgreementType() == MediaControl.AgreementType.RTMP) {
                    //页面切换回来，可以继续播放了
                    play(mediaSource, false);
                }
            }

            // Runs only when the full 15 seconds pass without hideOverlay cancelling the timer; it
            // resets overlay and readiness and reports state 0 to the subclass.
            @Override
            public void onFinish() {
                isControlShown = false;
                isReady = false;
                hideOverlay();
                onPlayStateChanged(0);
                isStarted = false;
            }
        };

        recordTimer = new CountDownTimer(maxRecordMillis, unitMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity == null || activity.isFinishing()) {
                    recordTimer.cancel();
                }
                // Elapsed whole seconds: with 592500 ms left, (600000 - 592500) / 1000 = 7 by
                // integer division.
                recordedUnits = (maxRecordMillis - millisUntilFinished) / unitMillis;
                recordCallback.onProgress((int) recordedUnits);
            }

            @Override
            public void onFinish() {
                // After 600 seconds the recording ends through the same path as a manual stop.
                stopRecord();
            }
        };
    }

    public void setZoom(boolean isZoom) {
        videoView.setZoom(isZoom);
    }

    /**
     * Listener callback that shows the overlay and starts the 15-second hide countdown; while the
     * overlay is already marked shown it does nothing, so repeated calls do not restart the
     * countdown.
     */
    @Override
    public void stop() {
        if (!isControlShown) {
            isControlShown = true;
            hideTimer.start();
            if (overlayView != null && overlayView.getVisibility() != View.VISIBLE) {
                overlayView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lets the subclass show its loading state, then hides the overlay, which also cancels the
     * hide timer.
     */
    @Override
    public void pause() {
        showLoading();
        hideOverlay();
    }

    /**
     * Clears isStarted and stops the view, so a later 4117 snapshot event is ignored until
     * playback starts again.
     */
    @Override
    public void resume() {
        isStarted = false;
        videoView.stop();
    }

    /**
     * Dispatches the view's event messages by numeric type; unlisted types are ignored.
     */
    @Override
    public void setSource(EventMessage eventMessage) {
        switch (eventMessage.getEventType()) {
            case 12:

                // Event 12 marks the stream ready, which enables the RTMP replay in the hide
                // timer.
                if (!isReady) {
                    isReady = true;
                }
                break;
            case 4118:
                //截图失败
                ToastUtil.showToast(ProjectContext.instance.getString(R.string.VideoPlayer_VideoScreenshotFail));
                break;
            // autoSave, set by takeSnapshot, chooses between preview plus upload and a local save
            // notice.
            case 4117:
                //截图成功
                if (isStarted) {
                    //截图预览
                    if (autoSave) {
                        showSnapshotPreview();
                        //上传截图
                        savePhoto();
                    } else {
                        notifySaved();
                    }
                }
                break;
            // The cast throws if the event's data is not a PlaybackState.
            case 330:
                //视频信息
                onMediaInfo((PlaybackState) eventMessage.getData());
                break;
            default:
                break;
        }
    }

    // 隐藏呼出的控制界面（暂停播放、关闭显示）
    protected void hideOverlay() {
        // Clearing isControlShown lets the next stop() call show the overlay and restart the
        // countdown.
        isControlShown = false;

        if (hideTimer != null) {
            hideTimer.cancel();
        }

        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(GONE);
        }
    }

    /**
     * Uploads the snapshot at filePath; on success it passes the status message to
     * onSnapshotFinished and deletes the local file, on failure it shows a toast. Nothing happens
     * when filePath is empty, as after play(..., false).
     */
    private void savePhoto() {
        if (!TextUtils.isEmpty(filePath)) {
            // kept, as a replay or another snapshot may change filePath before the upload ends
            final String path = filePath;
            QiniuUploader.getInstance().uploadImage(path, status -> {
                if (status == ResultStatus.SUCCESS) {
                    onSnapshotFinished(status.getMessage());
                    //进行删除
                    FileUtil.deleteFile(new File(path));
                } else if (status == ResultStatus.FAIL) {
                    ToastUtil.showToast(getResources().getString(R.string.screen_fail));
                }
            });
        }
    }

    /**
     * Used when autoSave is false: previews the image, asks the media scanner to index filePath so
     * the file appears in media apps, and toasts that it was saved.
     */
    private void notifySaved() {
        showSnapshotPreview();
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(
                        new File(filePath))
        );

        activity.sendBroadcast(intent);
        ToastUtil.showToast(ProjectContext.resources.getString(R.string.VideoPlayer_VideoAlreadySave));
    }

    /**
     * 显示截图预览
     */
    private void showSnapshotPreview() {
        // Needs the preview view stored by takeSnapshot; without one nothing is decoded or
        // animated.
        if (snapshotView != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half width and half height, e.g. a 1920x1080 shot becomes
            // 960x540, a quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap b = BitmapFactory.decodeFile(
                    filePath, options);
            snapshotView.setImageBitmap(b);
            snapshotView.setVisibility(View.VISIBLE);
            animateToCorner(snapshotView);
        }
    }

    /**
     * Exits full screen mode.
     */
    protected void exitFullScreen() {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Clears only the FLAG_FULLSCREEN bit with &= ~ so other window flags stay as they are,
        // then forces portrait.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        isFullScreen = false;

        videoView.invalidate();
    }

    /**
     * Enter full screen mode.
     */
    protected void enterFullScreen() {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Sets only the FLAG_FULLSCREEN bit, then lets the sensor choose between normal and
        // reverse landscape.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        isFullScreen = true;

        videoView.invalidate();
    }

    /**
     * Calls stop() first, so seeking also brings up the overlay and its hide countdown.
     */
    public void seekTo(int useTime) {
        stop();
        videoView.seek(useTime);
    }

    public void play(MediaSource mediaSource, boolean needScreen) {
        this.isStarted = true;
        this.mediaSource = mediaSource;
        // needScreen false leaves filePath empty, so savePhoto later skips the upload; true
        // creates a fresh image path that the view receives with the play request.
        String path = !needScreen ? "" : DeviceFiles.newImagePath();
        this.filePath = path;
        videoView.playVideo(mediaSource.getUrl(), mediaSource.getVideoID(), mediaSource.getPlayType(), path);
    }


    /**
     * Pauses the view and ends any active recording, whose result goes to recordCallback.
     */
    public void onPause() {
        isStarted = false;
        videoView.pause();
        if (isRecording) {
            stopRecord();
        }
    }

    public void onResume() {
        isStarted = true;
        videoView.resume();
    }

    /**
     * Ends any recording before stopping the view, and hides the overlay only if it is marked
     * shown.
     */
    public void onStop() {
        isStarted = false;
        if (isRecording) {
            stopRecord();
        }

        if (isControlShown) {
            hideOverlay();
        }

        //停止播放
        videoView.stop();
    }


    /**
     * The callback receives the new paused state: false after resuming a paused view, true after
     * pausing.
     */
    public void togglePlay(ValueCallback<Boolean> callback) {
        //当前是否停止点击的时候正好处于暂停状态
        if (videoView.isPaused()) {
            onResume();
            callback.onResult(false);
        } else {
            onPause();
            callback.onResult(true);
        }
    }

    public MediaControl.PlayType getPlayType() {
        return videoView.getVideoType();
    }

    /**
     * 根据地址和预览界面进行截图
     *
     * @param previewView
     * @param path
     */
    public void takeSnapshot(final ImageView previewView, String path, boolean needScreen) {

        // autoSave is set even when no shot is taken; true means preview and upload, false means
        // save and announce locally.
        this.autoSave = needScreen;

        if (!videoView.isPlaying()) {
            ToastUtil.showToast(getResources().getString(R.string.no_play_screen));
        } else if (!TextUtils.isEmpty(path)) {
            this.filePath = path;
            // The result arrives as event 4117 or 4118 in setSource(EventMessage), which reads
            // filePath and snapshotView set here.
            videoView.screenshot(path);
            this.snapshotView = previewView;
        }
    }

    public void startRecord(String path, final ResultCallback<String> recordCallback) {
        // Stored before any check, so failures, progress and the final result all go to this
        // callback; an empty path or a view that is not playing fails with code 0 and starts
        // nothing.
        this.recordCallback = recordCallback;
        if (TextUtils.isEmpty(path)) {
            recordCallback.onFail(0, getResources().getString(R.string.record_fail));
        } else {
            // Reset before the playing check, so a failed start also clears the count of an
            // earlier recording.
            recordedUnits = 0;
            this.recordPath = path;

            if (!videoView.isPlaying()) {
                recordCallback.onFail(0, ProjectContext.resources.getString(R.string.VideoPlayer_VideoNotStart));
            } else {
                videoView.recordVideo(true, path);

                // Cancelling a running timer before start makes a restarted recording count again
                // from zero.
                if (isRecording) {
                    recordTimer.cancel();
                }

                isRecording = true;

                recordTimer.start();
            }
        }
    }

    /**
     * Stops the view's recording at recordPath, then judges the clip by the seconds the timer
     * counted: 5 or fewer deletes the file and fails; otherwise a non-empty file is announced to
     * the media scanner and reported as success, and an empty one fails.
     */
    public void stopRecord() {
        isRecording = false;
        recordTimer.cancel();

        videoView.recordVideo(false, recordPath);

        // 如果不超过5秒认为是失败
        if (recordedUnits <= 5) {
            // E.g. a stop after 5 ticks leaves recordedUnits at 5 and deletes the clip, while 6
            // keeps it.
            FileUtil.deleteFile(new File(recordPath));
            recordCallback.onFail(0, ProjectContext.resources.getString(R.string.VideoPlayer_VideoToShort));
        } else if (FileUtil.getFileSize(recordPath) > 0) {
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(recordPath)));
            activity.sendBroadcast(intent);
            recordCallback.onSuccess(BaseContext.instance.getString(R.string.VideoPlayer_VideoAlreadySave));
        } else {
            recordCallback.onFail(0, ProjectContext.resources.getString(R.string.VideoPlayer_VideoAlreadySaveFail));
        }
    }

    /**
     * Called with 0 when the hide timer runs out.
     */
    protected abstract void onPlayStateChanged(int state);

    /**
     * Receives the PlaybackState carried by event 330.
     */
    protected abstract void onMediaInfo(PlaybackState playbackState);

    /**
     * Receives the upload status message after a snapshot upload succeeds.
     */
    protected abstract void onSnapshotFinished(String imageUrl);

    /**
     * Called from the pause callback before the overlay is hidden.
     */
    protected abstract void showLoading();

    public boolean getIsPlaying() {
        return videoView.isPlaying();
    }

    /**
     * 动画  缩放  --->  右下角
     *
     * @param targetView
     */
    private void animateToCorner(final ImageView targetView) {
        // Shrinks the view to zero while moving it 5 dp right and down by the player's height
        // minus 75 dp, both over 300 ms; with fillAfter false the view would snap back, so
        // onAnimationEnd hides it.
        Animation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, -1, 0.5f, -1, 0.5f);
        scale.setDuration(300);
        scale.setFillAfter(false);

        //平移
        TranslateAnimation translate = new TranslateAnimation(0, ScreenUtils.dp2px(BaseContext.instance, 5.0f), 0,
                getHeight() - ScreenUtils.dp2px(BaseContext.instance, 75.0f));
        translate.setDuration(300);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scale);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translate);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                targetView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        targetView.startAnimation(animationSet);
    }

    /**
     * 用来播放关联的设备
     *
     * @param entityID
     */
    public void playLive(String entityID) {
        // Live sends pause and clears isStarted. Playback sends resume and sets
        // isStarted.
        isStarted = false;
        startStream(entityID, RemoteFileCommand.pause());
    }

    /**
     * 用来播放关联的设备
     *
     * @param entityID
     */
    public void playPlayback(String entityID) {
        isStarted = true;
        startStream(entityID, RemoteFileCommand.resume());
    }

    //region 直连
    public void startDeviceStream(DeviceVideo deviceVideo, boolean needClear, boolean needInfo) {
        // needClear is passed to StreamQuality.createLowQuality to build the requested stream
        // quality.
        this.isStarted = true;
        this.deviceVideo = deviceVideo;
        videoView.playDeviceStream(deviceVideo.getDeviceUUID(), deviceVideo.getLinkHandler(),
                deviceVideo.getChanel(), StreamQuality.createLowQuality(needClear));
    }

    /**
     * The same request as startDeviceStream with needClear false; NVRItemPlayer.startPlay plays
     * through this overload.
     */
    public void setSource(DeviceVideo chatDeviceVideo) {
        isStarted = true;
        this.deviceVideo = chatDeviceVideo;
        videoView.playDeviceStream(chatDeviceVideo.getDeviceUUID(), chatDeviceVideo.getLinkHandler(),
                chatDeviceVideo.getChanel(), StreamQuality.createLowQuality(false));
    }

    public void startDeviceFile(DeviceVideo videoNew, boolean isClearScreen) {
        isStarted = true;
        this.deviceVideo = videoNew;
        // The stop command for the device is sent before the new TF-card file is requested, in
        // that order.
        videoView.controlRemoteFile(videoNew.getDeviceUUID(), RemoteFileCommand.stopCommand());
        videoView.playTFRemoteFile(videoNew.getDeviceUUID(), videoNew.getLinkHandler(), videoNew.getChanel(),
                videoNew.getFileName(), isClearScreen);
    }

    //endregion

    /**
     * 代码用来控制和通知设备流
     */
    public void startStream(String entityId, RemoteFileCommand command) {
        // Only forwards the command; isStarted is set by playLive and playPlayback themselves.
        videoView.controlRemoteFile(entityId, command);
    }
}
