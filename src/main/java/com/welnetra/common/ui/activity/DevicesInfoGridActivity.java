/*
 * Shows cameras in a ViewPager, four per page, with each page a ViewpageLayout. initIntent builds
 * the camera list from the intent before initView splits it into pages. A top bar with today's
 * date and a back button hides itself 3 seconds after each time it is shown, and touches outside
 * it toggle it. Lifecycle calls, page scroll changes and network events decide when pages are
 * stopped with stopAll and when the current page gets setLink: onResume and scroll changes pass
 * false, a network success passes true, a network failure stops every page, and network events are
 * skipped while paused.
 */
package com.welnetra.common.ui.activity;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.DateUtil;
import com.norbenia.projectframe.util.LogUtil;
import com.welnetra.common.R;
import com.welnetra.common.adapter.ViewPageAdapter;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.widget.ViewpageLayout;

import java.util.ArrayList;
import java.util.List;

public class DevicesInfoGridActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {
    private static String TAG = DevicesInfoGridActivity.class.getName();
    private ViewPager viewPager;
    private ViewPageAdapter pagerAdapter;
    private List<ViewpageLayout> pageLayouts;
    /**
     * Written only by onPageSelected.
     */
    private int currentPage;
    /**
     * True from onPause until the next onResume.
     */
    private boolean paused;
    private List<CameraInfo> cameraList=new ArrayList<>();
    private Handler mHandler=new Handler();
    /**
     * Whether the top bar is hidden; each touch-down outside the bar flips it through
     * setTopHidden.
     */
    boolean topHidden=false;
    private View.OnTouchListener barToggle;
    /**
     * Posted by setTopHidden to hide the bar; at most one copy is pending, since every call
     * removes it first.
     */
    private Runnable hideTopRunnable=new Runnable() {
        @Override
        public void run() {
            setTopHidden(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_devices_info_grid;
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        initCameraList();
        // The "intent_bean" extra must be present and hold an ArrayList of CameraInfo. S1 devices
        // are left out, so they take no page slot.
        ArrayList<CameraInfo>camList=(ArrayList<CameraInfo>)getIntent().getSerializableExtra("intent_bean");
        for (CameraInfo camera:camList)
        {
            if (!DeviceType.S1.equals(camera.getDeviceType())){
                cameraList.add(camera);
            }
        }
    }

    /** The list starts empty; the intent's cameras then fill it. */
    private void initCameraList() {
        cameraList.clear();
    }

    public void setTopHidden(boolean hidden){
        topHidden=hidden;
        viewHelper.setVisible(R.id.topLayout,!hidden);
        // Removing the pending hide first means each show restarts the 3 second countdown, and
        // each hide cancels it.
        mHandler.removeCallbacks(hideTopRunnable);
        if (!hidden){
            mHandler.postDelayed(hideTopRunnable,3000);
        }
    }

    @Override
    protected void initView() {
        viewHelper.setText(R.id.topTitle,  DateUtil.getYear() + "/" + DateUtil.getMonth()
                + "/" + DateUtil.getDay());
        viewHelper.setOnClickListener(R.id.topBack,this);
        viewPager = (ViewPager) viewHelper.findView(R.id.device_viewpager);

        setTopHidden(false);
        pageLayouts = new ArrayList<ViewpageLayout>();
        // With no cameras, no pages or adapter are created and barToggle stays null, so touches
        // never toggle the bar and the lifecycle methods see an empty pageLayouts.
        if (cameraList.size() != 0) {
            int pagerNum;
            // The page count rounds up: 9 cameras give 9 / 4 + 1 = 3 pages, while 8 give exactly
            // 2.
            if (cameraList.size() % 4 == 0) {
                pagerNum = cameraList.size() / 4;
            } else {
                pagerNum = cameraList.size() / 4 + 1;
            }
            LogUtil.d(TAG, "mCameraList=" + cameraList.size() + "pagerNum="
                    + pagerNum);
            for (int i = 0; i < pagerNum; i++) {
                ViewpageLayout pageLayout = new ViewpageLayout(this);
                // Each page takes the slice from i*4 up to i*4+4, except the last, which runs to
                // the end of the list. For 9 cameras that gives 0 to 4, 4 to 8 and 8 to 9.
                pageLayout.setCamera(cameraList
                        .subList(i * 4, i == pagerNum - 1 ? cameraList.size()
                                : i * 4 + 4));
                pageLayouts.add(pageLayout);
            }

            pagerAdapter = new ViewPageAdapter(DevicesInfoGridActivity.this,
                    pageLayouts);

            // The pages take every touch, so dispatchTouchEvent hands each one here. Each ACTION_DOWN
            // toggles the bar.
            barToggle = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction()==MotionEvent.ACTION_DOWN){
                        setTopHidden(!topHidden);
                    }
                    return false;
                }
            };
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Only the page on screen gets setLink(false); the other pages are left as they are.
        if (pageLayouts.size() != 0)
            pageLayouts.get(viewPager.getCurrentItem()).setLink(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the current page is stopped here, while onStop and onDestroy stop every page.
        if (pageLayouts.size() != 0)
            pageLayouts.get(viewPager.getCurrentItem()).stopAll();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (int i = 0; i < pageLayouts.size(); i++) {
            pageLayouts.get(i).stopAll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < pageLayouts.size(); i++) {
            pageLayouts.get(i).stopAll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch on the shown bar is the bar's own (back).
        Rect bar = new Rect();
        if (barToggle != null && !(viewHelper.findView(R.id.topLayout).getGlobalVisibleRect(bar) && bar.contains((int) ev.getX(), (int) ev.getY()))) {
            // The listener's return value is ignored and the event still goes on to super, so the
            // pages receive every touch as well.
            barToggle.onTouch(null, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes the screen; repeats from holding the key go to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEntityLoaded(LibEntity entity) {
        super.onEntityLoaded(entity);
        // Network events are ignored while the screen is paused.
        if (!paused) {
            // Success calls setLink(true) on the current page only, whereas failure stops every
            // page.
            if ("NetWorkStateSucc".equals(entity.getTaskId())) {
                if (pageLayouts.size() != 0)
                    pageLayouts.get(viewPager.getCurrentItem()).setLink(true);// 连接视频流
            } else if ("NetWorkStateFail".equals(entity.getTaskId())) {
                for (int i = 0; i < pageLayouts.size(); i++) {
                    pageLayouts.get(i).stopAll();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id == R.id.topBack) {
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stores the scroll state as the pager's tag.
        viewPager.setTag(state);
        // Each scroll state change stops every page, then calls setLink(false) on the current
        // item. This listener is registered only when pages exist, so the get below always finds a
        // page.
        for (int i = 0; i < pageLayouts.size(); i++) {
            pageLayouts.get(i).stopAll();
        }
        pageLayouts.get(viewPager.getCurrentItem()).setLink(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is updated only when index 1 is selected, and it takes the value from the
        // pager rather than from position.
        if (position == 1) {
            currentPage = viewPager.getCurrentItem();
        }

    }

}
