/*
 * Shows the camera preview and pushes each preview frame and the microphone audio through
 * MediaControl while the texture exists. When the texture becomes available it starts the preview,
 * sets pushing, registers for events and starts the AudioRecorder, and destroying the texture
 * undoes all four. While captureScreenshot is set, the next frame is also saved as a screenshot
 * and the flag cleared. Push events become MediaListener calls.
 */
package com.galsania.avlib.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.callback.MediaListener;
import com.galsania.avlib.capture.AudioRecorder;
import com.galsania.avlib.capture.AudioSampleRate;
import com.galsania.avlib.capture.CameraPreview;
import com.galsania.avlib.core.EventMessage;
import com.galsania.avlib.event.DeviceEventDispatcher;
import com.galsania.avlib.event.OnEventListener;

/**
 * 该类描述的是摄像头预览和推流的组件
 */
public class VideoPushView extends AutoFitTextureView implements Camera.PreviewCallback,
        TextureView.SurfaceTextureListener, OnEventListener {

    private MediaListener listener;

    private CameraPreview cameraCapture;
    //默认清晰度
    private VideoRate videoRate = VideoRate.SHD;
    //是否旋转画面
    private boolean autoRotate = true;
    //开始推流
    private boolean pushing = false;
    //开始截屏
    private boolean captureScreenshot = false;
    //麦克风
    private AudioRecorder audioCapture = new AudioRecorder(AudioSampleRate.PUSH);
    /**
     * Returned by audioCapture.start and null until the texture first becomes available, which
     * setMic relies on.
     */
    private Thread pushThread;
    //屏幕的高和宽
    private int screenHeight = 0;
    private int screenWidth = 0;
    private String screenshotPath;

    public VideoPushView(Context context) {
        super(context);
        initView(context);
    }

    public VideoPushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoPushView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化相关属性
     */
    public void initView(Context context) {
        // 获取屏幕的宽和高
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        cameraCapture = new CameraPreview(context, this);
        setSurfaceTextureListener(this);
    }

    /**
     * called when the {@link TextureView} is ready for drawing
     *
     * @param surface 画面
     * @param width 画面宽度
     * @param height 画面高度
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        cameraCapture.startPreview(surface);
        // While the preview runs its frames and the microphone are pushed, and push events reach the listener.
        pushing = true;
        DeviceEventDispatcher.getInstance().addListener(this);
        // Audio starts last, after the preview and the pushing flag are in place.
        pushThread = audioCapture.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        cameraCapture.stopPreview();
        pushing = false;
        audioCapture.stop();
        DeviceEventDispatcher.getInstance().removeListener(this);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 设置推流相关异常的监听
     */
    public void setOnVideoPushViewListener(MediaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEventMessage(EventMessage msg) {
        // Unlike the play view, there is no playing check. Codes 1 and 4101 call stop and 4102
        // calls pause, and only codes other than these three are passed to setSource.
        switch (msg.getEventType()) {
            case 1:
            case 4101:
                if (listener != null) {
                    listener.stop();
                }
                break;
            case 4102:
                if (listener != null) {
                    listener.pause();
                }
                break;
            default:
                if (listener != null) {
                    listener.setSource(msg);
                }
                break;
        }
    }


    /**
     * 预览数据回调接口
     *
     * @param data 预览帧数据
     * @param camera 相机对象
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (pushing) {
            // Rotation is 270 for the front camera, 90 for the back one, and 0 when autoRotate is
            // off.
            MediaControl.getInstance().pushVideoData(data, data.length, videoRate.getRate(), autoRotate ? (cameraCapture.isFrontCamera() ? 270 : 90) : 0);
            if (captureScreenshot) {
                MediaControl.getInstance().pushScreenshot(screenshotPath, data, data.length);
                captureScreenshot = false;
            }
        }
    }

    /**
     * @param videoRate 视频的清晰度模式
     */
    public void setDefaultVideoType(VideoRate videoRate) {
        this.videoRate = videoRate;
    }


    /**
     * @param mic 是否打开麦克风
     */
    public void setMic(boolean mic) {
        // Calls made before the texture is ready are dropped, and the microphone state is not
        // remembered for later.
        if (pushThread == null || audioCapture == null) {
            return;
        }
        audioCapture.setSilent(!mic);
    }

    /**
     * 打开闪光灯
     */
    public void setFlashLight(boolean flash) {
        if (cameraCapture == null) {
            return;
        }
        cameraCapture.setFlashEnabled(flash);
    }
}
