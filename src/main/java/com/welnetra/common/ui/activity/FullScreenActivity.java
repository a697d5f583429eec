/*
 * Plays the URL passed under "intent_string" full screen in a VideoView with a media controller.
 * It holds a FULL_WAKE_LOCK from onResume to onPause so the screen stays on. A tap, back, or a
 * playback error finishes the screen with RESULT_OK, and an empty URL finishes it from initView
 * before playback is set up.
 */
package com.welnetra.common.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welnetra.common.R;

/**
 * 视频全屏播放
 */
public class FullScreenActivity extends BaseActivity {

    private VideoView videoView;
    private String videoUrl = "";
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void setupWindow() {
        applyFullScreen();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_screen;
    }

    @Override
    protected void initView() {
        videoView = viewHelper.findView(R.id.videoView);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created before the URL check, so the lock exists even when the screen closes at once.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "myLock");
        videoUrl = getIntent().getStringExtra("intent_string");

        // This path finishes without setting a result, unlike the tap, back and error paths.
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(FullScreenActivity.this));
        videoView.setOnCompletionListener(mediaPlayer -> {
            showToast("");
        });
        videoView.setVideoURI(Uri.parse(videoUrl));
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // before the screen closes.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            setResult(RESULT_OK);
            finish();
            return true;
        });
        videoView.start();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each acquire here is paired with the release in onPause.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
