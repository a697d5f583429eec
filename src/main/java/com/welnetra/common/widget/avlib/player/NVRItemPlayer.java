/*
 * Grid cell player for one assigned DeviceVideo: it inflates its own layout into the base player
 * and shows a default image, a loading GIF and a border through viewHelper. isLoading keeps
 * startPlay from requesting the stream again until stopPlay or a state change clears it.
 */
package com.welnetra.common.widget.avlib.player;

import android.content.Context;
import android.util.AttributeSet;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.galsania.avlib.core.PlaybackState;
import com.welnetra.common.R;
import com.welnetra.common.widget.avlib.bean.DeviceVideo;

public class NVRItemPlayer extends BaseVideoPlayer {
    public boolean isLoading;
    private int position;
    private DeviceVideo assignedVideo;
    public CommonViewHolder viewHelper;


    public NVRItemPlayer(Context context) {
        super(context);
        initView();
    }

    public NVRItemPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NVRItemPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Called by every constructor after the base constructor has set activity, which the inflater
     * uses.
     */
    public void initView() {
        setBackgroundColor(getResources().getColor(R.color.colorBlack));

        viewHelper = CommonViewHolder.createFromInflater(activity,
                R.layout.layout_nvr_item_player, this);

        videoView.setZoom(false);
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Does nothing without an assigned video or while isLoading is set; otherwise plays the device
     * stream through the base setSource(DeviceVideo) and shows the loading GIF.
     */
    public void startPlay() {
        if (assignedVideo != null && !isLoading) {
            super.setSource(assignedVideo);
            viewHelper.setVisible(R.id.VideoPlayer_Loading_GIF, true);
        }
    }

    /**
     * Clears isLoading so startPlay can run again, stops playback and restores the default image.
     */
    public void stopPlay() {
        isLoading = false;
        //更换loading的显示区域--->停止播放
        onStop();
        viewHelper.setVisible(R.id.VideoPlayer_Pure_DefaultImage, true);
        viewHelper.setVisible(R.id.VideoPlayer_Loading_GIF, false);
    }

    public void setDeviceVideo(DeviceVideo deviceVideo) {
        this.assignedVideo = deviceVideo;
    }

    public DeviceVideo getDeviceVideo() {
        return this.assignedVideo;
    }

    @Override
    protected void onSnapshotFinished(String imageUrl) {

    }

    /**
     * The base calls this with 0 when the hide timer finishes, which also clears isLoading.
     */
    @Override
    protected void onPlayStateChanged(int state) {
        isLoading = false;
    }

    @Override
    protected void onMediaInfo(PlaybackState playbackState) {

    }

    @Override
    protected void showLoading() {
        // Runs from the base pause callback: it blocks startPlay and hides both the default image
        // and the GIF.
        isLoading = true;

        viewHelper.setVisible(R.id.VideoPlayer_Pure_DefaultImage, false);
        viewHelper.setVisible(R.id.VideoPlayer_Loading_GIF, false);
    }

    public void showBorder() {
        viewHelper.setVisible(R.id.Border, true);
    }

    public void hideBorder() {
        viewHelper.setVisible(R.id.Border, false);
    }
}
