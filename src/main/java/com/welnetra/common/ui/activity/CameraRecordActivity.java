/*
 * Shows a video record time scroll. initData can scroll to a start time given as an "H:M:S" extra,
 * then registers this activity as the scroll listener. Scroll events are logged, and a finished
 * scroll is passed to seekTo. The calendar button opens a date dialog with the days in the dates
 * list marked.
 */
package com.welnetra.common.ui.activity;

import android.view.View;

import com.norbenia.projectframe.util.LogUtil;
import com.welnetra.common.R;
import com.welnetra.common.dialog.CalendarDialog;
import com.welnetra.common.dialog.CalendarSelectListener;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.PlaybackEventListener;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.TimeScrollview;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: video record
 */
public class CameraRecordActivity extends BaseActivity implements CalendarSelectListener ,PlaybackEventListener{
    /**
     * Handed to the calendar dialog to mark days that have events.
     */
    private List<String> dates = new ArrayList<>();
    private static String TAG = CameraRecordActivity.class.getName();
    private CommonNavBar navBar;
    private TimeScrollview timeScroll;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_record;
    }

    @Override
    protected void initView() {

        navBar = (CommonNavBar) viewHolder.getView(R.id.navBar);
        navBar.initNavBar(R.drawable.select_btn_nav_back, 0, getString(R.string.video_record));
        navBar.setOnNavBarClick((SliderZone zone) -> {
            if (zone == SliderZone.LEFT_FIRST) finish();
        });
        timeScroll = (TimeScrollview) viewHolder.getView(R.id.video_time_scroll);
    }

    @Override
    protected void initData() {
        if (getIntent().hasExtra("intent_string")) {
            String timeStr = getIntent().getStringExtra("intent_string");
            // For example, "08:30:15" becomes scrollToTime(8, 30, 15). Fewer than three parts
            // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
            // NumberFormatException.
            String[] temp = timeStr.split(":");
            timeScroll.scrollToTime(Integer.valueOf(temp[0]), Integer.valueOf(temp[1]), Integer.valueOf(temp[2]));
        }
        timeScroll.setScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.record_video_calendar) {
            //选择日期
            CalendarDialog dateDialog = new CalendarDialog(this);
            dateDialog.show();
            dateDialog.setSelectListener(this);
            // The dialog is already showing when its listener and marked days are set.
            dateDialog.markDaysWithEvents(dates);
        }
    }

    @Override
    public void onDateSelected(String year, String month, String day) {

    }

    @Override
    public void onIndexSelected(int index) {

    }

    @Override
    public void onTimeChanging(int width, int hour, int min, int sec) {
        // Fires while the timeline scrolls and only logs, whereas onTimeSelected is where a seek
        // happens.
        LogUtil.info(TAG, "--onScroll--hour " + hour + " min " + min + " sec " + sec);
    }

    @Override
    public void onTimeSelected(int width, int hour, int min, int sec) {
        LogUtil.info(TAG, "--onScrollFinish--hour " + hour + " min " + min + " sec " + sec);
        seekTo(hour, min, sec);
    }

    private void seekTo(int hour, int min, int sec) {

    }
}
