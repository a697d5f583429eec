/*
 * Plays a set of cameras in a paged grid player. initIntentData copies the intent's "intent_bean"
 * list without S1 devices. initView hands that list to GridPlayerLayout, and initData starts page
 * 0. Page changes, resume/pause and network-state entities then play or stop the current page,
 * with `paused` keeping network events from restarting playback while in the background. A touch
 * on the root view toggles topLayout, which is hidden again three seconds after being shown.
 */
package com.welnetra.common.ui.activity;

import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.AppInfo;
import com.welnetra.common.R;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.widget.avlib.player.GridPlayerLayout;

import java.util.ArrayList;

/**
 * @description 设备播放页
 */
public class DeviceInfoGridActivity extends BaseActivity implements OnPageChangeListener {
    private GridPlayerLayout playerLayout;
    private ArrayList<CameraInfo> deviceList = new ArrayList<>();
    /**
     * Page index of the camera group on screen. onPageSelected sets it; resume, pause and network
     * events use it.
     */
    private int currentIndex;
    private boolean paused;
    private Handler handler = new Handler();
    /**
     * When true, topLayout is hidden; when false, it is shown (see setTopBarVisible).
     */
    private boolean topBarVisible = false;
    /**
     * Calls setTopBarVisible(true), which hides topLayout.
     */
    private Runnable hideTopBarTask = () -> setTopBarVisible(true);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_info_grid;
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        initDefaults();
        ArrayList<CameraInfo> cameraList = (ArrayList<CameraInfo>) getIntent().getSerializableExtra("intent_bean");
        for (int i = 0; i < cameraList.size(); i++) {
            CameraInfo device = cameraList.get(i);
            // S1 cameras never reach the grid.
            if (!DeviceType.S1.equals(device.getDeviceType())) {
                deviceList.add(device);
            }
        }
    }

    /** The grid starts empty, on its first page; the intent's list then fills it. */
    private void initDefaults() {
        deviceList.clear();
        currentIndex = 0;
    }

    @Override
    protected void initView() {
        viewHolder.setText(R.id.topTitle,
                AppInfo.getAppName() + "/" + AppInfo
                        .getVersionName() + "/" + AppInfo.getChannel());
        viewHolder.setOnClickListener(R.id.topBack, this);
        // topLayout starts shown, with its three-second hide already scheduled.
        setTopBarVisible(false);
        playerLayout = (GridPlayerLayout) viewHolder.getView(R.id.NVRInfo_PlayerLayout);
        playerLayout.addOnPageChangeListener(this);
        playerLayout.setCameras(deviceList);
        viewHolder.getView(R.id.devices_info_activity).setOnTouchListener((view, event) -> {
            // Returning false leaves the touch unconsumed, so child views and paging still receive
            // it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setTopBarVisible(!topBarVisible);
            }
            return false;
        });
    }

    @Override
    protected void initData() {
        playerLayout.playPage(0, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.topBack) {
            playerLayout.stopAll();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With an empty list, for example when every camera was an S1, nothing is played.
        if (deviceList.size() > 0) {
            paused = false;
            playerLayout.playPage(currentIndex, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerLayout.stopPage(currentIndex);
        paused = true;
    }

    @Override
    public void onEntityLoaded(LibEntity entity) {
        super.onEntityLoaded(entity);
        // Network events that arrive between onPause and the next onResume are ignored.
        if (!paused) {
            if ("NetWorkStateSucc".equals(entity.getTaskId())) {
                // On network success the current page is played with true, whereas resume and page
                // changes pass false.
                playerLayout.playPage(currentIndex, true);
            } else if ("NetWorkStateFail".equals(entity.getTaskId())) {
                playerLayout.stopAll();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerLayout.stopAll();
    }

    /**
     * The flag is the inverse of topLayout's visibility: false shows the bar and posts a hide 3000
     * ms later, and true hides it. The pending hide is removed first, so every show restarts the
     * three seconds.
     */
    public void setTopBarVisible(boolean visible) {
        topBarVisible = visible;
        viewHolder.setVisible(R.id.topLayout, !visible);
        handler.removeCallbacks(hideTopBarTask);
        if (!visible) {
            handler.postDelayed(hideTopBarTask, 3000);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // Only the newly selected page is stopped and restarted here; the page just left is not
        // stopped by this method.
        playerLayout.stopPage(position);
        playerLayout.playPage(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        playerLayout.stopAll();
        finish();
    }
}
