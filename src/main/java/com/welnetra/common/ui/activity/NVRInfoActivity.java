/*
 * Plays the video channels of one recorder device in a paged grid of one or four windows. The
 * CameraInfo passed in the intent gives the device id and type. ChannelLoader reports the channel
 * count and a per-channel state string, then P2PLinkManager reports a link whose handle and direct
 * flag go into every channel's DeviceVideo. The page indicator is updated each time the window
 * count or the current page changes, and the player layout is paused before the screen is closed.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.galsania.avlib.callback.ResultCallback;
import com.galsania.avlib.core.PendingCommand;
import com.welnetra.common.R;
import com.welnetra.common.api.P2PLinkManager;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.ui.device.ChannelListener;
import com.welnetra.common.ui.device.ChannelLoader;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.PageIndicatorView;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.avlib.bean.DeviceVideo;
import com.welnetra.common.widget.avlib.player.NVRPlayerLayout;
import com.welnetra.common.widget.avlib.player.WindowLayout;

import java.util.ArrayList;

/**
 * Flow: initData requests the channels, onChannelLoaded opens a local link, and onResult
 * builds one DeviceVideo per channel.
 */
public class NVRInfoActivity extends BaseActivity implements OnPageChangeListener, ResultCallback<PendingCommand>,
        ChannelListener {

    private CameraInfo cameraInfo;

    private NVRPlayerLayout playerLayout;
    private ChannelLoader channelLoader;
    private ArrayList<DeviceVideo> channelList;
    private PageIndicatorView pageIndicator;
    /**
     * The channel count from the "devcount" field. It stays 0 if that field is missing or not a
     * number.
     */
    private int deviceCount = 0;
    /**
     * One character per channel from the "devstate" field, where '1' marks a channel set to play.
     */
    private String deviceStates;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nvr_info;
    }

    @Override
    protected void initViews() {
        initNavBar();

        // The camera comes from the "intent_string" extra. initData closes the screen if it is
        // missing or has an empty id.
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("intent_string");
        playerLayout = (NVRPlayerLayout) viewHelper.findView(R.id.NVRInfo_PlayerLayout);
        channelLoader = new ChannelLoader(this);
        pageIndicator = (PageIndicatorView) viewHelper.findView(R.id.pageIndex);
        playerLayout.addOnPageChangeListener(this);
        pageIndicator.updatePages(0, playerLayout.getPageNumber());
    }

    @Override
    protected void initData() {
        if (cameraInfo == null || TextUtils.isEmpty(cameraInfo.getCameraId())) {
            reportError("参数错误");
            finish();
        } else {
            showLoading();
            channelLoader.requestChannel(cameraInfo.getCameraId());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.oneTv) {
            // A switch is done only when the window count really changes. The page count is then
            // read again, the indicator is updated, and the layout moves to its current page and
            // plays it.
            if (playerLayout.getVideoNumber() != WindowLayout.ONE) {
                playerLayout.setVideoNumber(WindowLayout.ONE);
                pageIndicator.updatePages(playerLayout.getCurrentPage(), playerLayout.getPageNumber());
                playerLayout.setCurrentItem(playerLayout.getCurrentPage());
                playerLayout.playPage(playerLayout.getCurrentPage());
            }
        } else if (id == R.id.fourTv) {
            if (playerLayout.getVideoNumber() != WindowLayout.FOUR) {
                playerLayout.setVideoNumber(WindowLayout.FOUR);
                pageIndicator.updatePages(playerLayout.getCurrentPage(), playerLayout.getPageNumber());
                playerLayout.setCurrentItem(playerLayout.getCurrentPage());
                playerLayout.playPage(playerLayout.getCurrentPage());
            }
        }
    }

    private void initNavBar() {
        CommonNavBar nvInfoNavBar = (CommonNavBar) viewHelper.findView(R.id.CommonNavBar);
        nvInfoNavBar.setupAltStyle(
                R.drawable.select_btn_nav_back, R.drawable.select_btn_device_info_setting, getString(R.string.device_play));

        // The left zone pauses all video before closing. The right zone opens the settings screen
        // with the same CameraInfo under the same extra key.
        nvInfoNavBar.setOnNavBarClick(zone -> {
            if (zone == SliderZone.LEFT_FIRST) {
                playerLayout.pauseAll();
                finish();
            } else if (zone == SliderZone.RIGHT_FIRST) {
                Intent intent = new Intent(NVRInfoActivity.this, CameraSettingsActivity.class);
                intent.putExtra("intent_string", cameraInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 页面切换：更新指示器并播放当前页
    @Override
    public void onPageSelected(int position) {
        pageIndicator.updatePages(position, playerLayout.getPageNumber());
        // The selected page is stopped and then played, in that order.
        playerLayout.stopPage(position);
        playerLayout.playPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onChannelLoaded(LibEntity libEntity) {
        String countStr = MapParser.getString(libEntity.getResultMap(), "devcount");
        LogUtil.debug("countStr :   " + countStr);
        // A count that cannot be parsed leaves deviceCount unchanged, so the check below closes
        // the screen.
        try {
            deviceCount = Integer.parseInt(countStr);
        } catch (Exception ignore) {
        }
        if(deviceCount <= 0) {
            showToast("服务器异常，请稍后再试");
            finish();
        } else {
            deviceStates = MapParser.getString(libEntity.getResultMap(), "devstate");
            // The local link is requested only when there is at least one channel, and its result
            // comes back through onResult or onError.
            P2PLinkManager.getInstance().connectLocal(cameraInfo.getCameraId(), this);
        }
    }

    @Override
    public void onResult(PendingCommand command) {
        // A result that arrives while the activity is finishing is ignored, so no views are filled
        // on a closing screen.
        if (!isFinishing()) {
            hideLoading();
            // The channel list and layout are built inside runOnUiThread, so the view updates run
            // on the UI thread whatever thread delivered the result.
            runOnUiThread(() -> {
                channelList = new ArrayList<>();
                for (int i = 0; i < deviceCount; i++) {
                    DeviceVideo device = new DeviceVideo();
                    device.setLinkHandler(command.getLinkHandle());
                    device.setDeviceUUID(cameraInfo.getCameraId());
                    device.setDirect(command.isDirect());
                    device.setDeviceType(cameraInfo.getDeviceType());
                    device.setChanel(i);
                    char state = '0';
                    try {
                        // If deviceStates is null or shorter than the channel count, charAt
                        // throws. The state then stays '0', so that channel is not set to play.
                        // For devcount 4 and devstate "1010", channels 0 and 2 get isPlay true.
                        state = deviceStates.charAt(i);
                    } catch (Exception ignore) {

                    }
                    device.setIsPlay('1' == state);
                    channelList.add(device);
                }
                playerLayout.setDevices(channelList);
                // The grid always starts with four windows on page 0, whatever mode was chosen
                // before.
                playerLayout.setVideoNumber(WindowLayout.FOUR);
                playerLayout.playPage(0);
                pageIndicator.updatePages(0, playerLayout.getPageNumber());
            });
        }
    }

    @Override
    public void onError(long errno, String errmsg) {
        if (!isFinishing()) {
            hideLoading();
            // On a failed link the screen stays open with a toast. The loader is not called again.
            showToast("初始化视频失败，请稍后再试");
        }
    }

    @Override
    public void onBackPressed() {
        playerLayout.pauseAll();
        finish();
    }
}
