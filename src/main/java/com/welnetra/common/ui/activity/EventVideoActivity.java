/*
 * Plays one alarm event's cloud video. initData sends the "intent_string" id to getVideoByUnique;
 * on success it stores video_url, and startReplay starts replay playback 200 ms later. The flags
 * playerStopped and needResume let onResume resume the player only between a started replay and
 * stopPlayback. onPlayingChanged switches the player between a 16:9 box and a full-height view and
 * hides the nav bar while playing.
 */
package com.welnetra.common.ui.activity;

import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.callback.ValueCallback;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.core.PlaybackState;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.avlib.bean.MediaSource;
import com.welnetra.common.widget.avlib.callback.PlayerEventListener;
import com.welnetra.common.widget.avlib.player.PlayType;
import com.welnetra.common.widget.avlib.player.VideoPlayer;

public class EventVideoActivity extends BaseActivity implements ValueCallback<Boolean>, PlayerEventListener {

    public final static String TAG = EventVideoActivity.class.getName();

    protected CommonNavBar navBar;

    private VideoPlayer videoPlayer;
    private MediaSource playInfo;
    private String eventId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_video;
    }

    @Override
    protected void initView() {
        navBar = viewHelper.findView(R.id.navBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, 0,
                getString(R.string.camera_event));
        navBar.setOnNavBarClick(type -> {
            if(type == SliderZone.LEFT_FIRST) {
                finish();
            }
        });

        videoPlayer = viewHelper.findView(R.id.event_player);
        videoPlayer.setPlayType(PlayType.CLOUD_ALARM);
        videoPlayer.setVideoPlayerListener(this);
        playInfo = new MediaSource();
    }

    /**
     * Both start in the state that blocks resuming; startReplay clears playerStopped and sets
     * needResume, and stopPlayback undoes both.
     */
    private boolean playerStopped = true;
    private boolean needResume = true;
    @Override
    protected void onResume() {
        super.onResume();
        if (!playerStopped) {
            if (needResume)
                videoPlayer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Always pauses, even before playback has started.
        videoPlayer.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen first; only a second back stops the player and closes the
        // screen.
        if (videoPlayer.isFullScreen()) {
            videoPlayer.toggleFullScreen();
        }else {
            stopPlayback();
            finish();
        }
    }

    private void stopPlayback() {
        videoPlayer.onStop();
        needResume = false;
        playerStopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player here too, so a close that skips onBackPressed still stops it.
        videoPlayer.onStop();
    }

    private void startReplay() {
        if (!TextUtils.isEmpty(videoUrl)) {
            playInfo.setPlayType(MediaControl.PlayType.REPLAY_TYPE);
            playInfo.setUrl(videoUrl);
            // eventId has to be a decimal integer string, otherwise parseInt throws here.
            playInfo.setVideoID(Integer.parseInt(eventId));
            // The flags are set at once, before the delayed start runs, so onResume during those
            // 200 ms would already call videoPlayer.onResume.
            new Handler().postDelayed(() -> videoPlayer.startPlayback(playInfo, false, false), 200);
            needResume = true;
            playerStopped = false;
        }
    }

    private String videoUrl;

    @Override
    protected void initData() {
        eventId = getIntent().getStringExtra("intent_string");

        ServerApi.getInstance().getVideoByUnique(TAG, eventId,entity ->
                ServerApi.getInstance().handleResult(entity, status -> {
                    if (status == ResultStatus.SUCCESS) {
                        // A response that arrives after the screen began finishing does not start
                        // playback.
                        if (!isFinishing()) {
                            videoUrl = MapParser.getString(entity.getResultMap(), "video_url");
                            startReplay();
                        }
                    }else
                        showToast(status.getMessage());
                }));
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResult(Boolean value) {

    }

    @Override
    public void onVideoPlayerClick(View view) {
        int id = view.getId();
        // The player's top back button toggles full screen rather than closing the screen.
        if (id == R.id.VideoPlayer_TopBack) {
            LogUtil.debug("旋转");
            videoPlayer.toggleFullScreen();
        }
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onStatusDetail(int value, int cacheSize) {

    }

    @Override
    public void onMediaInfo(PlaybackState mediaInfo) {

    }

    @Override
    public void onPlayError(int code, String msg) {

    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
        // While playing, the 16:9 ratio is dropped and the bottom is constrained to the parent (0
        // is the parent id, -1 is unset), so the player fills the height; when paused it returns
        // to 16:9.
        layoutParams.dimensionRatio = isPlaying?null:"16:9";
        layoutParams.bottomToBottom = isPlaying?0:-1;
        videoPlayer.setLayoutParams(layoutParams);
        navBar.setVisibility(isPlaying?View.GONE:View.VISIBLE);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onSeek(int direction) {

    }
}
