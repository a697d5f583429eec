/*
 * Plays an RTMP URL or a P2P device stream into this view's texture through the MediaControl
 * singleton, and lets the user pan and zoom the picture. Each play call stops the earlier session,
 * draws a new random player id, records the protocol and play type, registers for device events
 * and binds the Surface. If the texture only arrives later, onSurfaceTextureAvailable does the
 * binding. Device events set the prepared flag that pause, resume and recordVideo require, and
 * they are forwarded to the MediaListener. Touches drive a Matrix applied with setTransform.
 */
package com.galsania.avlib.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.callback.MediaListener;
import com.galsania.avlib.capture.Logger;
import com.galsania.avlib.core.EventMessage;
import com.galsania.avlib.core.RemoteFileCommand;
import com.galsania.avlib.core.StreamQuality;
import com.galsania.avlib.event.DeviceEventDispatcher;
import com.galsania.avlib.event.OnEventListener;

import java.util.Random;

/**
 * 该类描述的是播放和对播放进行相关扩展处理的组件
 */
public class VideoPlayView extends AutoFitTextureView implements TextureView.SurfaceTextureListener, OnEventListener {

    /**
     * Receives every touch event, and also taps that end without the picture enlarged.
     */
    private VideoPlayViewClickListener viewClickListener;

    /**
     * Identifies this view's session to MediaControl. It is redrawn on each play call from 0 to
     * 65534, since the nextInt bound is exclusive.
     */
    private int playerId = 0;
    private int playChannel = 0;
    private String deviceId = "";
    /**
     * Wraps the view's SurfaceTexture and stays null until the texture is available, so a play
     * call made earlier binds null and the binding is repeated once the texture arrives.
     */
    private Surface surface = null;
    /** 是否正在播放 */
    private boolean playing = false;
    /** 是否准备从设备接收流 */
    private boolean prepared = false;
    /** 尺寸变化时是否重新设置画布 */
    private boolean surfaceResizeEnabled = true;
    /** 是否暂停 */
    private boolean paused = false;

    private MediaListener viewListener;

    /**
     * Stream parameter, channel and quality option are kept so that switchDeviceStream can request
     * the quality stream again for the same device.
     */
    private long deviceStreamParam = 0;
    private int deviceChannel;
    private StreamQuality streamOption;
    /**
     * Id of the extra quality stream, or 0 while none is open; switchDeviceStream uses the 0 to
     * decide whether to open one.
     */
    private long deviceStreamId = 0;
    /**
     * Id of the stream requested at the option's rank, which every device play opens and stop
     * closes.
     */
    private long backupStreamId = 0;
    private MediaControl.PlayType playType;
    private MediaControl.AgreementType agreementType;

    /**
     * Size of the texture when the Surface was last created, compared against resize callbacks to
     * ignore small changes.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    private Matrix matrix = new Matrix();
    /**
     * Snapshot of the matrix taken when a gesture starts, so each move rebuilds from it instead of
     * compounding the offsets.
     */
    private Matrix savedMatrix = new Matrix();
    private PointF lastPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger went down; the pinch scale is the current spacing
     * divided by this.
     */
    private float pinchDistance;
    private TouchMode touchMode = TouchMode.NONE;
    /**
     * View bounds mapped through the matrix at the last release, used to cap how far a pinch may
     * enlarge.
     */
    private RectF displayRect = new RectF();
    private boolean zoomEnabled = true;
    private boolean zoomed;
    /**
     * Time of the last ACTION_DOWN that was not a double tap; a new down within 200 ms of it
     * counts as a double tap.
     */
    private long lastTapTime;
    /**
     * True while the picture is enlarged by double tap or pinch; it enables dragging and
     * suppresses onViewTap.
     */
    private boolean doubleTapZoomed;

    public VideoPlayView(Context context) {
        super(context);
        initView();
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化相关属性
     */
    private void initView() {
        // Routes this view's texture callbacks to the methods below, which create and bind the
        // Surface.
        setSurfaceTextureListener(this);
    }


    /**
     * 产生随机播放id
     */
    private void generatePlayerId() {
        playerId = new Random().nextInt(0xFFFF);
    }

    /**
     * 给sdk添画布
     */
    private void bindSurface() {
        // Must run after playerId and agreementType are set for the session, since MediaControl
        // receives both with the Surface.
        MediaControl.getInstance().setSurface(playerId, agreementType, surface);
    }

    /**
     * 设置视频播放异常的监听
     */
    public void setOnVideoPlayViewListener(MediaListener viewListener) {
        this.viewListener = viewListener;
    }


    /**
     * 开始播放视频
     *
     * @param videoURL 视频的播放路径
     * @param videoType 播放的时播放直播还是点播（直播/回放）
     */
    public void playVideo(String videoURL, int channel, MediaControl.PlayType videoType, String snapshotPath) {
        // Stops the earlier playback, RTMP or P2P, with its old id, channel, type and streams
        // before they are overwritten below.
        stop();
        generatePlayerId();
        agreementType = MediaControl.AgreementType.RTMP;
        playType = videoType;
        playChannel = channel;
        // Set before events are registered, because onEventMessage ignores everything while
        // playing is false.
        playing = true;
        onLoading();
        MediaControl.getInstance().playVideo(videoURL, playerId, channel, videoType, snapshotPath);
        DeviceEventDispatcher.getInstance().addListener(this);
        // Binds here as well as in onSurfaceTextureAvailable so whichever happens second completes
        // the binding.
        bindSurface();
        setKeepScreenOn(true);
    }

    /**
     * Plays a live P2P stream from a device, following the same order of steps as playVideo.
     */
    public void playDeviceStream(String deviceId, long streamParam, int channel, StreamQuality streamOption) {
        stop();
        generatePlayerId();
        agreementType = MediaControl.AgreementType.P2P;
        playType = MediaControl.PlayType.LIVE_TYPE;
        this.deviceId = deviceId;
        onLoading();
        playing = true;
        DeviceEventDispatcher.getInstance().addListener(this);
        deviceStreamParam = streamParam;
        deviceChannel = channel;
        this.streamOption = streamOption;
        // The rank stream is always requested; the quality stream is added only when the option is
        // not smooth, and stop closes both.
        backupStreamId = MediaControl.getInstance().p2pRequestDeviceStream(deviceId, playerId, streamParam, channel, streamOption.getRank());
        if (!streamOption.isSmooth()) {
            deviceStreamId = MediaControl.getInstance().p2pRequestDeviceStream(deviceId, playerId, streamParam, channel, streamOption.getQuality());
        }
        bindSurface();
        setKeepScreenOn(true);
    }

    /**
     * Selects the recorded file on the device and sends the start command, then shows it as a
     * live-type P2P stream at high quality.
     */
    public void playTFRemoteFile(String deviceId, long streamParam, int channel, String recordName, boolean smooth) {
        MediaControl.getInstance().p2pChooseTFRemoteFile(deviceId, recordName);
        controlRemoteFile(deviceId, RemoteFileCommand.start());
        playDeviceStream(deviceId, streamParam, channel, StreamQuality.createHighQuality(smooth));
    }

    /**
     * Smooth closes the quality stream and leaves only the rank stream. Not smooth reopens it only
     * when none is open and a device play has stored an option, so repeated calls with the same
     * flag do nothing.
     */
    public void switchDeviceStream(boolean smooth) {
        if (smooth && deviceStreamId != 0) {
            MediaControl.getInstance().p2pCloseDeviceStream(deviceStreamId);
            deviceStreamId = 0;
        } else if (!smooth && deviceStreamId == 0 && streamOption != null) {
            deviceStreamId = MediaControl.getInstance().p2pRequestDeviceStream(deviceId, playerId, deviceStreamParam, deviceChannel, streamOption.getQuality());
        }
    }


    /**
     * Returns MediaControl's result unchanged; pause and resume treat 0 as success.
     */
    public long controlRemoteFile(String deviceId, RemoteFileCommand command) {
        long result = MediaControl.getInstance().p2pCtrlTFRemoteFile(deviceId, playerId, command);
        Logger.debug("操作结果" + result);
        return result;
    }

    /**
     * 暂停播放
     */
    public boolean pause() {
        // Refused until a ready event has set prepared, even when a play call has been made.
        if (!playing || !prepared) {
            return false;
        }
        if (paused) {
            return false;
        }
        // The RTMP pause call or the P2P pause command must return 0 for the view to count as
        // paused.
        paused = (agreementType == MediaControl.AgreementType.RTMP) ?
                MediaControl.getInstance().playVideoPause(playerId) == 0 :
                controlRemoteFile(deviceId, RemoteFileCommand.pause()) == 0;
        return paused;
    }

    /**
     * 继续播放
     */
    public boolean resume() {
        if (!playing || !prepared) {
            return false;
        }
        if (!paused) {
            return false;
        }
        // A nonzero result from the continue call or resume command leaves paused true, so this
        // returns true only on success.
        paused = (agreementType == MediaControl.AgreementType.RTMP) ?
                MediaControl.getInstance().playVideoContinue(playerId) != 0 :
                controlRemoteFile(deviceId, RemoteFileCommand.resume()) != 0;
        return !paused;
    }

    /**
     * 录像
     */
    public void recordVideo(boolean start, String recordFilePath) {
        if (!playing || !prepared) {
            return;
        }
        if (agreementType == MediaControl.AgreementType.RTMP) {
            MediaControl.getInstance().playRecordVideoOnOff(playerId, start ? 1 : 0, recordFilePath);
        } else {
            // Passes 1 to start; stopping passes 3 here, while RTMP passes 0.
            MediaControl.getInstance().p2pLiveRecordCtr(start ? 1 : 3, recordFilePath, playerId, true);
        }
    }

    /**
     * 截屏
     */
    public void screenshot(String screenshotPath) {
        // Does nothing when not playing or before any play call, while agreementType is still
        // null.
        if (agreementType == MediaControl.AgreementType.RTMP && playing) {
            MediaControl.getInstance().playScreenshot(screenshotPath, playerId);
        } else if (agreementType == MediaControl.AgreementType.P2P && playing) {
            MediaControl.getInstance().p2pPlayCapture(playerId, screenshotPath);
        }

    }

    /**
     * 定位回放时间
     */
    public void seek(int seconds) {
        // RTMP seeks only in replay mode, while P2P sends the seek command to the remote file
        // whatever the play type.
        if (agreementType == MediaControl.AgreementType.RTMP && playing
                && playType == MediaControl.PlayType.REPLAY_TYPE) {
            MediaControl.getInstance().changePlayPosition(playerId, seconds);
        } else if (agreementType == MediaControl.AgreementType.P2P && playing) {
            MediaControl.getInstance().p2pCtrlTFRemoteFile(deviceId, playerId, RemoteFileCommand.seekTo(seconds));
        }
    }

    /**
     * 直播时设置清晰度 高中流畅 参数范围为0-2
     */
    public void setBitRate(int bitRate) {
        // Values outside 0 to 2 are ignored; the change is sent by device id, with no player id.
        if (bitRate < 0 || bitRate > 2) {
            return;
        }
        MediaControl.getInstance().p2pChangeBitRate(deviceId, bitRate);
    }

    /**
     * 停止播放
     */
    public void stop() {
        // The screen flag, prepared and paused are cleared on every call. The SDK stop and the
        // listener removal run only while playing, so repeated calls close nothing twice.
        setKeepScreenOn(false);
        prepared = false;
        paused = false;
        if (playing) {
            playing = false;
            if (agreementType == MediaControl.AgreementType.RTMP) {
                MediaControl.getInstance().playVideoStop(playerId, playChannel, playType);
            } else {
                MediaControl.getInstance().p2pCloseDeviceStream(deviceStreamId);
                MediaControl.getInstance().p2pCloseDeviceStream(backupStreamId);
                // Cleared so a later switchDeviceStream sees no quality stream open.
                deviceStreamId = 0;
            }
            DeviceEventDispatcher.getInstance().removeListener(this);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Records the size and wraps the texture. Binding happens now only if a play call came
        // first; otherwise the next play call binds it.
        surfaceWidth = width;
        surfaceHeight = height;
        this.surface = new Surface(surface);
        if (playing) {
            bindSurface();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Both sides must change by more than 50 px. For example, 1080x607 to 1920x1080 passes,
        // but 1080x607 to 1080x1920 does not, because the width is unchanged.
        if (Math.abs(surfaceWidth - width) > 50 && Math.abs(surfaceHeight - height) > 50) {
            // With resizing disabled, the first large change is skipped once and re-enables it;
            // the stored size stays old, so the next large change rebinds.
            if (!surfaceResizeEnabled) {
                surfaceResizeEnabled = true;
                return;
            }
            this.surface = new Surface(surface);
            if (playing) {
                bindSurface();
            }
            surfaceWidth = width;
            surfaceHeight = height;
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onEventMessage(EventMessage msg) {
        // Events are ignored while not playing. Codes 1 and 4101 mean loading; 13 and 12293 clear
        // prepared and call resume; 4102 and 12294 set prepared and call pause. Every event is
        // then passed to setSource.
        if (playing) {
            switch (msg.getEventType()) {
                case 1:
                case 4101:
                    onLoading();
                    break;
                case 13:
                case 12293:
                    prepared = false;
                    if (viewListener != null) {
                        viewListener.resume();
                    }
                    break;
                case 4102:
                case 12294:
                    prepared = true;
                    if (viewListener != null) {
                        viewListener.pause();
                    }
                    break;
                default:
                    break;
            }
            if (viewListener != null) {
                viewListener.setSource(msg);
            }
        }
    }

    /**
     * Clears prepared so pause, resume and recordVideo are refused until a ready event, and tells
     * the listener through stop.
     */
    private void onLoading() {
        prepared = false;
        if (viewListener != null) {
            viewListener.stop();
        }
    }

    /**
     * Passing false makes the next large size change skip recreating and rebinding the Surface
     * once.
     */
    public void setSetSurface(boolean setSurface) {
        surfaceResizeEnabled = setSurface;
    }

    /**
     * Distance between the first two pointers, so it is only valid while two fingers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 设置能否缩放
     */
    public void setZoom(boolean enable) {
        zoomEnabled = enable;
    }

    /**
     * Every event goes to the click listener first. Zooming works only when enabled and playing,
     * and returning true keeps the rest of the gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewClickListener != null) {
            viewClickListener.onViewTouch(event);
        }
        if (zoomEnabled && playing) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A second down within 200 ms toggles between identity and 2x around the tap
                    // point. Returning false from a down means Android sends no further events of
                    // that gesture to this view.
                    if (System.currentTimeMillis() - lastTapTime < 200) {
                        if (doubleTapZoomed) {
                            matrix.reset();
                            matrix.mapRect(displayRect);
                            doubleTapZoomed = false;
                            zoomed = false;
                        } else {
                            matrix.postScale(2, 2, event.getX(), event.getY());
                            doubleTapZoomed = true;
                            zoomed = true;
                        }
                        setTransform(matrix);
                        postInvalidate();
                        return false;
                    }
                    lastTapTime = System.currentTimeMillis();
                    savedMatrix.set(matrix);
                    lastPoint.set(event.getX(), event.getY());
                    // Records the start point and a snapshot for dragging; the time is stored only
                    // for taps that are not double taps.
                    touchMode = TouchMode.DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger switches to pinch, taking the starting spacing, a snapshot
                    // and the centre point.
                    pinchDistance = spacing(event);
                    savedMatrix.set(matrix);
                    midPoint(midPoint, event);
                    touchMode = TouchMode.ZOOM;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Any finger lifting ends the gesture mode, so the remaining finger does not
                    // drag until a new down.
                    touchMode = TouchMode.NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == TouchMode.DRAG) {
                        // Dragging moves the picture only while it is enlarged, offsetting the
                        // snapshot by the distance from the start point.
                        if (doubleTapZoomed) {
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        }
                    } else if (touchMode == TouchMode.ZOOM) {
                        zoomed = true;
                        float newDist = spacing(event);
                        // Pinches with fingers closer than 10 px are ignored. Starting at 200 px
                        // and now at 300 gives scale 1.5 around the centre.
                        if (newDist > 10) {
                            matrix.set(savedMatrix);
                            float scale = newDist / pinchDistance;
                            doubleTapZoomed = true;
                            // Once the last released picture was over 3 times the view width and
                            // taller than the view, only shrinking is allowed. displayRect changes
                            // only on release, so this cap applies from the next gesture.
                            if (displayRect.width() > getWidth() * 3 && displayRect.height() > getHeight()) {
                                if (scale < 1) {
                                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                }
                            } else {
                                matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Mapping the view bounds through the matrix gives the rectangle the picture
                    // now covers.
                    displayRect.set(0, 0, getWidth(), getHeight());
                    matrix.mapRect(displayRect);
                    // A picture not larger than the view on both sides snaps back to identity, and
                    // the release counts as a tap unless the picture was enlarged. On a 1000x600
                    // view, 2x gives 2000x1200, which is kept.
                    if (displayRect.width() <= getWidth() || displayRect.height() <= getHeight()) {
                        if (!doubleTapZoomed && viewClickListener != null) {
                            viewClickListener.onViewTap();
                        }
                        matrix.reset();
                        matrix.mapRect(displayRect);
                        doubleTapZoomed = false;
                        zoomed = false;
                    } else {
                        // Otherwise it shifts the picture so no gap shows at an edge. For example,
                        // left=100 and right=2100 on a 1000-wide view moves it by -100, to
                        // 0..2000.
                        if (displayRect.left > 0) {
                            matrix.postTranslate(-displayRect.left, 0);
                        }
                        if (displayRect.top > 0) {
                            matrix.postTranslate(0, -displayRect.top);
                        }
                        if (displayRect.right < getWidth()) {
                            matrix.postTranslate(getWidth() - displayRect.right, 0);
                        }
                        if (displayRect.bottom < getHeight()) {
                            matrix.postTranslate(0, getHeight() - displayRect.bottom);
                        }
                        zoomed = true;
                    }
                    touchMode = TouchMode.NONE;
                    break;
            }
            setTransform(matrix);
            postInvalidate();
            return true;
        } else if (zoomEnabled) {
            matrix.reset();
            matrix.mapRect(displayRect);
            doubleTapZoomed = false;
            setTransform(matrix);
            postInvalidate();
        }
        return false;
    }

    public boolean getZoomState() {
        return zoomed;
    }

    public void setOnVideoPlayViewClick(VideoPlayViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    /**
     * Reports prepared, so it becomes true only after a ready event, not just after a play call.
     */
    public boolean isPlaying() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public MediaControl.AgreementType getAgreementType() {
        return agreementType;
    }

    public MediaControl.PlayType getVideoType() {
        return playType;
    }

    /**
     * Changes on every play call, so callers must read it again after starting playback.
     */
    public int getPlayerId() {
        return playerId;
    }
}
