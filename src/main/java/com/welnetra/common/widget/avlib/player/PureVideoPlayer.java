/*
 * Shows one camera's stream inside a layout with a default image, a loading overlay, an error
 * panel with a retry button, a link-type label and the device name. setCamera must come first,
 * since linking, taps and the link callbacks all read camera. setLink and the retry button ask
 * P2PLinkManager for a link, with this view as the callback. onResult then starts the live device
 * stream on the UI thread, while onError and playback failures show the error panel. The context
 * is cast to BaseActivity in the callbacks, so the view has to sit in one.
 */
package com.welnetra.common.widget.avlib.player;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.LogUtil;
import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.core.EventMessage;
import com.galsania.avlib.core.PendingCommand;
import com.galsania.avlib.core.PlaybackState;
import com.galsania.avlib.callback.ResultCallback;
import com.galsania.avlib.capture.Logger;
import com.welnetra.common.R;
import com.welnetra.common.api.P2PLinkManager;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.broadcast.NetWorkStateReceiver;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.transfer.ImageLoader;
import com.welnetra.common.transfer.NetworkUtils;
import com.welnetra.common.ui.activity.BaseActivity;
import com.welnetra.common.ui.activity.DeviceInfoActivity;
import com.welnetra.common.widget.avlib.bean.DeviceVideo;

public class PureVideoPlayer extends BaseVideoPlayer implements View.OnClickListener, ResultCallback<PendingCommand> {
    private Context context;
    public CommonViewHolder helper;
    private CameraInfo camera;
    /**
     * Holds this default until startDeviceStream copies the stream's device type.
     */
    private DeviceType deviceType = DeviceType.A2;
    private VideoSource playType;


    public PureVideoPlayer(Context context) {
        super(context);
        initContext(context);
    }

    public PureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public PureVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    @Override
    protected void onSnapshotFinished(String path) {

    }

    @Override
    protected void onPlayStateChanged(int extra) {
        // A playback failure stops the stream, logs the code with the camera id and shows the
        // error panel with retry.
        onStop();
        LogUtil.log("播放错误"+extra + "   " + camera.getCameraId());
        showErrorLayout(getResources().getString(R.string.play_tips_2), true);
    }

    @Override
    protected void onMediaInfo(PlaybackState playbackState) {

    }

    @Override
    protected void showLoading() {
        // Loading hides the default image and any error panel. The link-type label is shown only
        // for P2P streams when the is_show_link_type preference is set.
        if (helper.getView(R.id.VideoPlayer_Pure_DefaultImage).getVisibility() == VISIBLE) {
            helper.setVisible(R.id.VideoPlayer_Pure_DefaultImage, false);
        }
        if (helper.getView(R.id.VideoPlayer_Pure_Error_Layout).getVisibility() == VISIBLE) {
            helper.setVisible(R.id.VideoPlayer_Pure_Error_Layout, false);
        }
        if (BaseContext.preferences.getBoolean("is_show_link_type") && videoView.getAgreementType() == MediaControl.AgreementType.P2P
                && helper.getView(R.id.VideoPlayer_Pure_LinkType).getVisibility() != VISIBLE) {
            helper.setVisible(R.id.VideoPlayer_Pure_LinkType, true);
        }
    }

    @Override
    public void stop() {
        // After the base stop, the error panel and link-type label are hidden so a retry starts
        // from a clear view.
        super.stop();
        if (helper.getView(R.id.VideoPlayer_Pure_Error_Layout).getVisibility() == VISIBLE) {
            helper.setVisible(R.id.VideoPlayer_Pure_Error_Layout, false);
        }
        if (helper.getView(R.id.VideoPlayer_Pure_LinkType).getVisibility() == VISIBLE) {
            helper.setVisible(R.id.VideoPlayer_Pure_LinkType, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setSource(EventMessage message) {
        super.setSource(message);
        switch (message.getEventType()) {
            // Event type 8201 hides the loading overlay, stops and shows the retryable error
            // panel; other events reach only the base class.
            case 8201:
                hideOverlay();
                onStop();
                showErrorLayout(getResources().getString(R.string.play_tips_2), true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.VideoPlayer_Pure_Error_Retry) {
            retryConnect();
        }else if(view.getId() == R.id. pure_player){
            // Taps are ignored while the camera state is "0".
            if(!"0".equals(camera.getCameraState())){
                // 双击进入设备详情
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    Intent intent = new Intent(context, DeviceInfoActivity.class);
                    intent.putExtra("intent_string", camera);
                    intent.putExtra("intent_boolean", true);
                    if (DeviceType.S1.equals(camera.getDeviceType())) {
                        intent.putExtra("intent_type", camera.getCameraId());
                    }
                    context.startActivity(intent);
                    onStop();
                }
                // This is set on every accepted tap, so a third quick tap also counts as a second
                // tap.
                lastClickTime = System.currentTimeMillis();
            }
        }
    }

    public void showDefaultImage() {
        helper.setVisible(R.id.VideoPlayer_Pure_DefaultImage, true);
    }

    @Override
    public void startDeviceStream(DeviceVideo device, boolean isRecon, boolean isPlayback) {
        super.startDeviceStream(device, isRecon, isPlayback);
        deviceType = device.getDeviceType();
        // The label reads link_type_1 for a direct link and link_type_2 otherwise.
        helper.setText(R.id.VideoPlayer_Pure_LinkType, device.isDirect() ? getResources().getString(R.string.link_type_1) : getResources().getString(R.string.link_type_2));
    }
    /**
     * Starts at 0, so the first tap is never within 300 ms and cannot open the details.
     */
    long lastClickTime;
    private void initContext(Context context) {

        this.context = context;
        helper = CommonViewHolder.createFromInflater(context, R.layout.layout_pure_video_player, this);
        // overlayView, held by the base class, is the loading view here; showErrorLayout hides it.
        overlayView = helper.getView(R.id.VideoPlayer_Pure_Loading);
        helper.setOnClickListener(R.id.VideoPlayer_Pure_Error_Retry, this);
        helper.setOnClickListener(R.id.pure_player,this);
    }

    public void setLink(boolean isRefresh) {
        // No link is requested while the network receiver is handling a change, reports a
        // disconnect, or no network is available.
        if (NetWorkStateReceiver.isHandling || NetWorkStateReceiver.isDisconnected || !NetworkUtils.isNetworkAvailable(context))
            return;
        if (isRefresh) {
            // A refresh waits 3000 ms before the local connect; otherwise the connect runs at
            // once. Either way the result comes back through onResult or onError.
            new Handler().postDelayed(() ->
            {
                P2PLinkManager.getInstance().connectLocal(camera.getCameraId(), this);
            }, 3000);
        } else {
            P2PLinkManager.getInstance().connectLocal(camera.getCameraId(), this);
        }
    }


    /**
     * Retry uses connect rather than connectLocal. stop first clears the error and
     * link-type views.
     */
    private void retryConnect(){
        // Without a network the tap does nothing and the error panel stays.
        if (!NetworkUtils.isNetworkAvailable(context))
            return;
        stop();
        P2PLinkManager.getInstance().connect(camera.getCameraId(), this);
    }
    public void setCamera(CameraInfo camera) {
        this.camera = camera;
        helper.setText(R.id.device_name, this.camera.getCameraName());
    }

    public CameraInfo getCamera() {
        return camera;
    }

    public void setBgImage(String imagePath) {
        // The image goes into the default-image view, which loading hides and the error panel
        // shows again.
        ImageLoader.displayImage(activity, imagePath, (ImageView) helper.getView(R.id.VideoPlayer_Pure_DefaultImage));
    }

    public void setPlayType(VideoSource playType) {
        this.playType = playType;
    }

    @Override
    public void playLive(String uri) {
        super.playLive(uri);
    }

    @Override
    public void playPlayback(String uri) {
        super.playPlayback(uri);
    }

    @Override
    public boolean getIsPlaying() {
        // Reports the video view's own state, not playType.
        return videoView.isPlaying();
    }

    public void showErrorLayout(String msgError, boolean showRetry) {
        // Both the default image and the error panel are shown, the loading overlay is made
        // invisible rather than gone, and the retry button follows showRetry.
        helper.setVisible(R.id.VideoPlayer_Pure_DefaultImage, true);
        helper.setVisible(R.id.VideoPlayer_Pure_Error_Layout, true);
        overlayView.setVisibility(INVISIBLE);
        helper.setVisible(R.id.VideoPlayer_Pure_Error_Retry, showRetry);
        if (helper.getView(R.id.VideoPlayer_Pure_LinkType).getVisibility() == VISIBLE) {
            helper.setVisible(R.id.VideoPlayer_Pure_LinkType, false);
        }
    }

    public void setLoadingText(String loadingText) {
        helper.setText(R.id.VideoPlayer_Pure_Loading_Text, loadingText);
    }

    public void setMute(boolean isMute) {
        videoView.switchDeviceStream(isMute);
    }

    @Override
    public void onResult(PendingCommand command) {
        // View changes are posted through runOnUiThread, so they run on the UI thread whichever
        // thread calls onResult.
        Logger.info("调取成功,设备ID" + command.getDeviceId());
        ((BaseActivity) context).runOnUiThread(() ->
        {
            // Results are dropped once the activity is finishing, or when they belong to a
            // different camera id.
            if (!((BaseActivity) context).isFinishing()) {
                if (command.getDeviceId().equals(camera.getCameraId())) {
                    new Handler().postDelayed(() ->
                    {
                        // Started 200 ms later as a reconnect live stream (isRecon true,
                        // isPlayback false). playType is set to LIVE at once, before the delayed
                        // start.
                        startDeviceStream(buildVideoInfo(camera, command), true, false);
                    }, 200);

                    this.setPlayType(VideoSource.LIVE);
                }
            }
        });
    }

    /**
     * Channel is always 0. The command's link handle becomes the link handler, isDirect becomes the
     * direct flag, and share "1" marks a shared device.
     */
    public DeviceVideo buildVideoInfo(CameraInfo camera, PendingCommand command) {
        DeviceVideo deviceVideo = new DeviceVideo();
        deviceVideo.setChanel(0);
        deviceVideo.setLinkHandler(command.getLinkHandle());
        deviceVideo.setDirect(command.isDirect());
        // The id and type come from the camera, and the link data from the command.
        deviceVideo.setDeviceUUID(camera.getCameraId());
        deviceVideo.setDeviceType(camera.getDeviceType());
        deviceVideo.setShare("1".equals(camera.getShare()));
        return deviceVideo;
    }

    @Override
    public void onError(long ErrorCode, String ID) {
        Logger.info("调取失败,设备ID" + ID + "错误码" + ErrorCode);
        ((BaseActivity) context).runOnUiThread(() ->
        {
            if (!((BaseActivity) context).isFinishing()) {
                // Errors with an empty id or another camera's id are ignored.
                if (!TextUtils.isEmpty(ID)) {
                    if (ID.equals(camera.getCameraId())) {
                        // These two codes show the no_permission message, and any other code shows
                        // play_tips_2; both keep the retry button.
                        if (ErrorCode == 12297 || ErrorCode == 12304) {
                            showErrorLayout(getResources().getString(R.string.no_permission), true);
                        } else {
                            showErrorLayout(getResources().getString(R.string.play_tips_2), true);
                        }
                    }
                }
            }
        });
    }

}
