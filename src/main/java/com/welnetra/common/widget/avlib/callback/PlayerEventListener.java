/*
 * Declares callbacks a host implements to hear player events: media info, errors, status codes,
 * seek position, playing and loading changes, and clicks on the player view.
 */
package com.welnetra.common.widget.avlib.callback;

import android.view.View;

import com.galsania.avlib.core.PlaybackState;

/**
 * 播放器事件监听
 */
public interface PlayerEventListener {
    void onMediaInfo(PlaybackState info);

    void onPlayError(int state, String message);

    void onStatus(int status);

    void onStatusDetail(int statusCode, int detail);

    void onSeek(int seek);

    void onPlayingChanged(boolean isPlaying);

    void onLoadingChanged(boolean isLoading);

    void onVideoPlayerClick(View view);
}
