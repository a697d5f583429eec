/*
 * Shows cloud playback recordings for one camera. The fragment reads the camera from its arguments
 * and asks the server for the camera's service state. Depending on the answer, it either sets up a
 * time scroll bar and a video player, or loads a web page in place of the recording view. In the
 * playback setup, one request marks the calendar's days and another fills replayList with the
 * day's segments, which are drawn on the scroll bar. Picking a time in the bar finds the segment
 * holding that moment and starts the player on its URL. A pay-success entity or an OK result from
 * the event list reloads the data.
 */
package com.welnetra.common.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.DateUtil;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ToastUtil;
import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.core.PlaybackState;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.StorageInfo;
import com.welnetra.common.dialog.CalendarDialog;
import com.welnetra.common.dialog.CalendarSelectListener;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.ui.activity.CloudRecordActivity;
import com.welnetra.common.ui.activity.EventActivity;
import com.welnetra.common.widget.CustomWebView;
import com.welnetra.common.widget.PlaybackEventListener;
import com.welnetra.common.widget.TimeRange;
import com.welnetra.common.widget.TimeScrollview;
import com.welnetra.common.widget.WebViewCallback;
import com.welnetra.common.widget.avlib.bean.MediaSource;
import com.welnetra.common.widget.avlib.callback.PlayerEventListener;
import com.welnetra.common.widget.avlib.player.PlayType;
import com.welnetra.common.widget.avlib.player.VideoPlayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CameraRecordFragment extends BaseFragment implements View.OnClickListener, CalendarSelectListener, PlayerEventListener, WebViewCallback, PlaybackEventListener {
    /**
     * Passed as the request tag to every ServerApi call made here.
     */
    private static String TAG = CameraRecordFragment.class.getName();

    /**
     * Day strings taken from the calendar response and marked in the CalendarDialog. Entries are
     * only appended and never cleared, so days from earlier loads stay in the list.
     */
    private List<String> recordDates = new ArrayList<>();
    private TimeScrollview timeScrollview;
    private VideoPlayer videoPlayer;
    private CameraInfo cameraInfo;
    /**
     * Text that loadPlaybackAt writes at the front of the URL and then swaps for the matched
     * segment's play_url. The result has the form play_url?start=<time>&end=<day end>.
     */
    private String playUrlBase = "letvUrl";
    /**
     * The selected year, month and day are read by loadPlaybackAt and onActivityResult to rebuild
     * the day's time range. updateViewByExpire or onDateSelected must set them before either of
     * those runs.
     */
    private String selectedYear;
    private String selectedMonth;
    private String selectedDay;
    /**
     * Segments of the selected day, replaced on each successful loadRecordSegments. Each map holds
     * "start", "end" and "play_url", and loadPlaybackAt searches it by timestamp.
     */
    private List<Map<String, Object>> replayList = new ArrayList<>();
    /**
     * Maps with "start", "end", "play_url" and "video_unique", read by loadPlaybackAt as a second
     * source of playback.
     */
    private List<Map<String, Object>> warningList = new ArrayList<>();
    /**
     * Stays true until a selected time falls inside a segment. While it is true, the player's
     * onStop is skipped before a new load.
     */
    private boolean firstSegment = true;
    /**
     * Kept as fields so onPlayingChanged can restore both labels when leaving full screen.
     */
    private boolean playbackLabelShown;
    private boolean warningLabelShown;
    /**
     * Created only in the playback branch of updateViewByExpire. loadPlaybackAt fills it on every
     * start.
     */
    private MediaSource playerParams;
    /**
     * Read from the segments response; loadPlaybackAt turns it into an int, using 0 when it is
     * empty.
     */
    private String videoId;
    /**
     * Set in loadCameraInfo before updateViewByExpire reads it. It decides whether segment
     * requests are sent at all for cameras whose type is not "RA2".
     */
    private boolean hasStorage;
    private boolean paySucceeded;//支付完成标识

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_record;
    }

    @Override
    protected void initViews() {
        timeScrollview = adapter.findView(R.id.video_time_scroll);
        videoPlayer = adapter.findView(R.id.record_player);
        videoPlayer.setPlayType(PlayType.CLOUD_PLAYBACK);
        videoPlayer.setLoadingText(getString(R.string.Generate_a_replay));
        adapter.setOnClickListener(R.id.record_video_calendar, this);
        // The calendar button starts on today's date, and the scroll bar is moved to the current
        // time to match.
        adapter.setText(R.id.record_video_calendar, DateUtil.getToday());
        timeScrollview.scrollToNow();
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the same "intent_bean" key that openEventList uses when it passes the camera
            // on.
            this.cameraInfo = (CameraInfo) bundle.getSerializable("intent_bean");
        }
        // Every later request needs the camera id, so without a camera the host activity is
        // finished and nothing is loaded.
        if(this.cameraInfo == null){
            getActivity().finish();
            return;
        }

        if (!TextUtils.isEmpty(this.cameraInfo.getCameraImg())) {
            if (videoPlayer != null) {
                videoPlayer.setBgImage(this.cameraInfo.getCameraImg());
            }
        }
        loadCameraInfo();
    }

    //获取设备信息
    private void loadCameraInfo() {
        // The loading dialog shown here is closed on the failure paths below. In the playback
        // branch it stays open until loadRecordCalendar's or loadRecordSegments' callback
        // dismisses it.
        DialogManager.getInstance().showLoading(getActivity());
        ServerApi.getInstance().unbindDevice(TAG,this.cameraInfo.getCameraId(),entity -> {
            ServerApi.getInstance().handleResult(entity, result -> {
                if (result == ResultStatus.SUCCESS) {
                    // Only an "expire" value of "2" leads to the playback view; any other value
                    // shows the web page instead.
                    if ("2".equals(MapParser.getString(entity.getResultMap(), "expire"))) {
                        if ("RA2".equals(cameraInfo.getTypeId())) {
                            if (("0").equals(MapParser.getString(entity.getResultMap(), "alarm_expire"))) {
                                updateViewByExpire(true, entity);
                            } else {
                                updateViewByExpire(false, entity);
                                DialogManager.getInstance().dismissDialog();
                            }
                        } else {
                            // hasStorage must be assigned before updateViewByExpire(true, ...)
                            // runs, because that method reads it to choose between loading
                            // segments and showing a toast.
                            if (("0").equals(MapParser.getString(entity.getResultMap(), "storage_expire"))) {
                                hasStorage = true;
                            } else {
                                hasStorage = false;
                            }
                            updateViewByExpire(true, entity);
                        }
                        // The host activity may be finishing or gone by the time this runs, and only
                        // CloudRecordActivity has the right text, so the host is checked first.
                        new Handler().postDelayed(() -> {
                            if (getActivity() instanceof CloudRecordActivity && !getActivity().isFinishing()) {
                                if (("0").equals(MapParser.getString(entity.getResultMap(), "alarm_expire"))) {
                                    ((CloudRecordActivity) getActivity()).setRightTextVisible(true);
                                } else {
                                    ((CloudRecordActivity) getActivity()).setRightTextVisible(false);
                                }
                            }
                        }, 100);
                    } else {
                        updateViewByExpire(false, entity);
                        DialogManager.getInstance().dismissDialog();
                    }
                } else {
                    DialogManager.getInstance().dismissDialog();
                }
            });
        });
    }

    //根据套餐状态显示视图
    public void updateViewByExpire(boolean isExpire, LibEntity entity) {
        if (isExpire) {
            if(!isExpire){
                ToastUtil.showToast(getString(R.string.record_toast));
            }
            // The scroll listener and playerParams are set up in the same branch. Time selections
            // from the bar therefore reach loadPlaybackAt only after playerParams exists.
            timeScrollview.setScrollListener(this);
            playerParams = new MediaSource();
            videoPlayer.setVideoPlayerListener(this);
            // Today's date becomes the selected day, so later reloads and playback URLs use today
            // until the user picks another date.
            selectedYear = DateUtil.getYear();
            selectedMonth = DateUtil.getMonth();
            selectedDay = DateUtil.getDay();
            loadRecordCalendar();
            if (!("RA2").equals(cameraInfo.getTypeId())) {
                if(hasStorage){
                    // The range covers the whole of today, from 00:00:00 to 23:59:59.
                    loadRecordSegments(DateUtil.parseDateTime(DateUtil.getToday() + " 00:00:00"), DateUtil.parseDateTime(DateUtil.getToday() + " 23:59:59"));
                }else {
                    ToastUtil.showToast(getString(R.string.no_playblack));
                }
            }
            onRangeChanged(DateUtil.parseDateTime(DateUtil.getToday() + " 00:00:00"), DateUtil.parseDateTime(DateUtil.getToday() + " 23:59:59"));
            adapter.setVisible(R.id.cameraRecord, true);
            adapter.setVisible(R.id.cameraRecordWV, false);
            adapter.setVisible(R.id.Browser_PB, false);
        } else {
            adapter.setVisible(R.id.cameraRecord, false);
            adapter.setVisible(R.id.cameraRecordWV, true);
            adapter.setVisible(R.id.Browser_PB, true);
            CustomWebView mWebView = adapter.findView(R.id.cameraRecordWV);
            mWebView.init(getActivity(), this);
            StringBuilder builder = new StringBuilder();
            // The query is built as cloudNotBuyUrl plus mac_id, user_id and type=1, with l=en-us
            // added only when the app language is "en-US".
            builder.append(ServerApi.getInstance().cloudNotBuyUrl);
            builder.append("mac_id=").append(cameraInfo.getCameraId());
            builder.append("&&user_id=").append(UserManager.getInstance().getUserId());
            builder.append("&type=").append("1");
            if (AppUtils.getLanguage().equals("en-US")){
                builder.append("&l=en-us");
            }
            mWebView.loadUrl(builder.toString());
        }
    }

    private void loadRecordSegments(long from, long to) {
        // Bars from the previous range are cleared first, so a failed or empty answer leaves the
        // scroll bar blank instead of showing another day's segments.
        timeScrollview.clearSegments();
        ServerApi.getInstance().queryTimeRange(TAG,this.cameraInfo.getCameraId(), from, to, entity -> {
            ServerApi.getInstance().handleResult(entity, result -> {
                // The shared loading dialog is closed however this request ends.
                DialogManager.getInstance().dismissDialog();
                if (result == ResultStatus.SUCCESS) {
                    this.replayList = MapParser.getList(entity.getResultMap(), "data");
                    // On an empty answer, replayList keeps that empty or null value.
                    // loadPlaybackAt checks for both before searching it.
                    if (replayList == null || replayList.size() == 0) {
                        ToastUtil.showToast(getString(R.string.no_playblack));
                        return;
                    }
                    videoId = MapParser.getString(entity.getResultMap(), "video_id");
                    LogUtil.d("videoId\uff1a" + videoId);
                    List<TimeRange> segments = new ArrayList<>();
                    for (Map<String, Object> map : replayList) {
                        long start = Long.parseLong(MapParser.getString(map, "start"));
                        long end = Long.parseLong(MapParser.getString(map, "end"));
                        // Server start and end times are converted with timeToSeconds into the
                        // scroll bar's units. The whole list is added at once after the loop.
                        TimeRange timeRange = new TimeRange(timeScrollview.timeToSeconds(start), timeScrollview.timeToSeconds(end));
                        segments.add(timeRange);
                    }
                    timeScrollview.addSegments(segments);
                } else {
                    ToastUtil.showToast(result.getMessage());
                }
            });
        });
    }

    private void onRangeChanged(long from, long to) {
    }

    //获取有云录像的日期
    private void loadRecordCalendar() {
        ServerApi.getInstance().getMacConfig(TAG,cameraInfo.getCameraId(),  entity -> {
            ServerApi.getInstance().handleResult(entity, result -> {
                DialogManager.getInstance().dismissDialog();
                if (result == ResultStatus.SUCCESS) {
                    List<StorageInfo> storageInfos = MapParser.getBeanList(entity.getResultMap(), "recordCalendar", StorageInfo.class);
                    if (storageInfos != null && storageInfos.size() > 0) {
                        Iterator<StorageInfo> iterator = storageInfos.iterator();
                        while (iterator.hasNext()) {
                            StorageInfo storageInfo = iterator.next();
                            // Entries whose storage is 0 are dropped and add no day. For each
                            // other entry, its start is multiplied by 1000, formatted as
                            // "yyyy-MM-dd HH:mm:ss", and the part before the space is kept as the
                            // day string.
                            if (storageInfo.getStorage() == 0) {
                                iterator.remove();
                            } else {
                                String time = DateUtil.format(storageInfo.getStart() * 1000L, "yyyy-MM-dd HH:mm:ss");
                                recordDates.add(time.split(" ")[0]);
                            }
                        }
                    }
                } else if (!paySucceeded) {
                    ToastUtil.showToast(result.getMessage());
                }
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isAdded guards against resuming the player while the fragment is detached from its
        // activity.
        if (isAdded()){
            if(videoPlayer != null){
                videoPlayer.onResume();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onPause();
            // Cancelling the pending scroll here stops the bar from acting on a selection while
            // the fragment is paused.
            timeScrollview.cancelPendingScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Stops the bar's auto scroll before stopping the player, so the bar does not keep moving
     * after playback ends.
     */
    public void releasePlayer() {
        timeScrollview.stopAutoScroll();
        if (videoPlayer != null) {
            videoPlayer.onStop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.record_video_calendar) {
            CalendarDialog dialog = new CalendarDialog(getActivity());
            dialog.show();
            // The dialog marks whatever recordDates holds at the moment it opens. Days that arrive
            // later are not added to a dialog that is already showing.
            dialog.markDaysWithEvents(recordDates);
            dialog.setSelectListener(this);
        }
    }

    @Override
    public void onDateSelected(String year, String month, String day) {
        LogUtil.d(TAG, year + "-" + month + "-" + day);
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        adapter.setText(R.id.record_video_calendar, year + "-" + month + "-" + day);
        // Playback from an earlier selection is stopped before the new day's segments are
        // requested.
        if (!firstSegment) {
            videoPlayer.onStop();
        }
        // Builds the full-day range for the chosen date: the date from buildDate plus "00:00:00"
        // and plus "23:59:59".
        StringBuffer from = new StringBuffer();
        from.append(DateUtil.buildDate(year, month, day));
        from.append("00:00:00");
        StringBuffer to = new StringBuffer();
        to.append(DateUtil.buildDate(year, month, day));
        to.append("23:59:59");
        if (!("RA2").equals(cameraInfo.getTypeId())) {
            if(hasStorage){
                loadRecordSegments(DateUtil.parseDateTime(from.toString()), DateUtil.parseDateTime(to.toString()));
            }else {
                ToastUtil.showToast(getString(R.string.no_playblack));
            }

        }
        onRangeChanged(DateUtil.parseDateTime(from.toString()), DateUtil.parseDateTime(to.toString()));
    }

    @Override
    public void onIndexSelected(int index) {
    }

    @Override
    public void onTimeChanging(int type, int hours, int minutes, int seconds) {
        // Only TYPE_SCROLL events update the time label while dragging. Playback waits for
        // onTimeSelected.
        if (type == timeScrollview.TYPE_SCROLL) {
            showTime(hours, minutes, seconds);
        }
    }

    @Override
    public void onTimeSelected(int type, int hours, int minutes, int seconds) {
        // Starts playback at the chosen time, then hides the label that showTime displayed while
        // dragging.
        loadPlaybackAt(hours, minutes, seconds);
        adapter.setInvisible(R.id.record_video_time, true);
    }

    private void showTime(int hours, int minutes, int seconds) {
        // The "00" pattern pads each part to two digits; for example, 9, 5 and 3 become
        // "09:05:03".
        DecimalFormat format = new DecimalFormat("00");
        StringBuffer hms = new StringBuffer();
        hms.append(format.format(hours));
        hms.append(":");
        hms.append(format.format(minutes));
        hms.append(":");
        hms.append(format.format(seconds));
        // The label is passed false while dragging and true again in onTimeSelected.
        adapter.setInvisible(R.id.record_video_time, false);
        adapter.setText(R.id.record_video_time, hms.toString());
    }

    /**
     * Finds the segment holding the chosen moment and starts the player on it. The label flags are
     * reset first, so a new selection never keeps an old label. replayList is searched before
     * warningList, so when both contain the moment, the replay segment is the one played.
     */
    private void loadPlaybackAt(int hours, int minutes, int seconds) {
        playbackLabelShown = false;
        warningLabelShown = false;
        adapter.setVisible(R.id.playback_label_iv, playbackLabelShown);
        adapter.setVisible(R.id.warning_label_iv, warningLabelShown);
        DecimalFormat format = new DecimalFormat("00");
        StringBuffer dt = new StringBuffer();
        dt.append(DateUtil.buildDate(selectedYear, selectedMonth, selectedDay));
        dt.append(format.format(hours));
        dt.append(":");
        dt.append(format.format(minutes));
        dt.append(":");
        dt.append(format.format(seconds));
        StringBuffer url = new StringBuffer();
        url.append(playUrlBase);
        url.append("?start=");
        // start is the chosen moment and end is 23:59:59 of the same day, both converted by
        // parseDateTime.
        url.append(DateUtil.parseDateTime(dt.toString()));
        StringBuffer to = new StringBuffer();
        to.append(DateUtil.buildDate(selectedYear, selectedMonth, selectedDay));
        to.append("23:59:59");
        url.append("&end=");
        url.append(DateUtil.parseDateTime(to.toString()));
        long newTimeStamp = DateUtil.parseDateTime(dt.toString());
        if (!firstSegment) {
            videoPlayer.onStop();
        }
        // This pass only decides whether to show the warning label. Playback from warningList
        // happens further down, and only when no replay segment matched.
        if (cameraInfo != null && warningList != null && !warningList.isEmpty()) {
            for (Map<String, Object> map : warningList) {
                long start = Long.parseLong(MapParser.getString(map, "start"));
                long end = Long.parseLong(MapParser.getString(map, "end"));
                // Both bounds are inclusive, so a moment equal to a segment's start or end counts
                // as inside it.
                if (newTimeStamp >= start && newTimeStamp <= end) {
                    firstSegment = false;
                    warningLabelShown = true;
                    adapter.setVisible(R.id.warning_label_iv, warningLabelShown);
                    break;
                }
            }
        }
        if (cameraInfo != null && replayList != null && !replayList.isEmpty()) {
            for (Map<String, Object> map : replayList) {
                long start = Long.parseLong(MapParser.getString(map, "start"));
                long end = Long.parseLong(MapParser.getString(map, "end"));
                if (newTimeStamp >= start && newTimeStamp <= end) {
                    firstSegment = false;
                    playbackLabelShown = true;
                    String playUrl = MapParser.getString(map, "play_url");
                    // Swaps the leading playUrlBase text for this segment's play_url and keeps the
                    // start and end query that follows.
                    url.replace(url.indexOf(playUrlBase), url.indexOf(playUrlBase) + playUrlBase.length(), playUrl);
                    LogUtil.d("url:" + url.toString());
                    playerParams.setPlayType(MediaControl.PlayType.REPLAY_TYPE);
                    playerParams.setUrl(url.toString());
                    playerParams.setCameraId(cameraInfo.getCameraId());
                    playerParams.setVideoID(TextUtils.isEmpty(videoId) ? 0 : Integer.parseInt(videoId));
                    // After playback starts the method returns at once, so the warningList
                    // playback below is skipped.
                    videoPlayer.startPlayback(playerParams, false, false);
                    timeScrollview.startAutoScroll();
                    return;
                }
            }
            // Reached only when replayList has entries but none contains the moment. The method
            // then falls through to try warningList.
            ToastUtil.showToast(getString(R.string.no_playblack));
            timeScrollview.cancelPendingScroll();
        }
        if (cameraInfo != null && warningList != null && !warningList.isEmpty()) {
            for (Map<String, Object> map : warningList) {
                long start = Long.parseLong(MapParser.getString(map, "start"));
                long end = Long.parseLong(MapParser.getString(map, "end"));
                if (newTimeStamp >= start && newTimeStamp <= end) {
                    firstSegment = false;
                    String playUrl = MapParser.getString(map, "play_url");

                    String videoUnique = MapParser.getString(map, "video_unique");
                    // A matching warning entry with an empty play_url still ends the method,
                    // without starting playback.
                    if (!TextUtils.isEmpty(playUrl)) {
                        LogUtil.d("url:" + playUrl);
                        playerParams.setPlayType(MediaControl.PlayType.REPLAY_TYPE);
                        playerParams.setUrl(playUrl);
                        // Unlike the replay path, the URL is used as given and the video id comes
                        // from "video_unique".
                        playerParams.setVideoID(Integer.parseInt(videoUnique));
                        videoPlayer.setPlayType(PlayType.CLOUD_PLAYBACK);
                        videoPlayer.startPlayback(playerParams, false, false);
                        timeScrollview.startAutoScroll();
                    }
                    return;
                }
            }
        }
    }

    public void openEventList() {
        Intent intent = new Intent(getActivity(), EventActivity.class);
        intent.putExtra("intent_bean", cameraInfo);
        // Request code 200 is the one onActivityResult checks to reload the selected day.
        startActivityForResult(intent, 200);
    }

    @Override
    public void onVideoPlayerClick(View v) {
        int id = v.getId();
        if (id == R.id.VideoPlayer_Vshot) {
            videoPlayer.takeScreenshot();
        } else if (id == R.id.VideoPlayer_TopBack) {
            videoPlayer.toggleFullScreen();
        }
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onMediaInfo(PlaybackState playbackState) {

    }

    @Override
    public void onPlayingChanged(boolean fullScreen) {
        if (this.getActivity() == null) {
            return;
        }

        // In ConstraintLayout, 0 is PARENT_ID and -1 is UNSET. Full screen drops the 16:9 ratio
        // and pins the player's bottom to the parent, and the windowed view brings back the ratio
        // and removes that constraint.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
        layoutParams.dimensionRatio = fullScreen ? null : "16:9";
        layoutParams.bottomToBottom = fullScreen ? 0 : -1;
        videoPlayer.setLayoutParams(layoutParams);

        // The host's navigation bar is hidden in full screen, and only when the host is a
        // CloudRecordActivity.
        if (getActivity() instanceof CloudRecordActivity) ((CloudRecordActivity) getActivity()).setNavBarVisible(!fullScreen);

        if (fullScreen) {
            adapter.setVisible(R.id.playback_label_iv, false);
            adapter.setVisible(R.id.warning_label_iv, false);
        } else {
            // Restores the labels from the flags that loadPlaybackAt last set.
            adapter.setVisible(R.id.playback_label_iv, playbackLabelShown);
            adapter.setVisible(R.id.warning_label_iv, warningLabelShown);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onSeek(int position) {
    }

    @Override
    public void onPlayError(int errorCode, String errorMessage) {
    }

    @Override
    public void onStatusDetail(int status, int direction) {

    }

    @Override
    public void onEntityReceived(LibEntity entity) {
        super.onEntityReceived(entity);
        // A "pay_succ" entity reloads the whole service state, so a camera showing the web page
        // can switch to playback without reopening the screen.
        if ("pay_succ".equals(entity.getTaskId())) {
            loadCameraInfo();
            paySucceeded = true;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // WebView reports progress from 0 to 100, which is why the maximum is fixed at 100.
        adapter.setProgressAndMax(R.id.Browser_PB, newProgress, 100);
    }

    @Override
    public void onTitleReceived(WebView view, String title) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        adapter.setVisible(R.id.Browser_PB, true);
        adapter.getView(R.id.Browser_PB).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        adapter.setVisible(R.id.Browser_PB, false);
    }

    @Override
    public void onPageError(WebView view, String url) {
        adapter.setVisible(R.id.Browser_PB, false);
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG,"--------");
        if (resultCode == Activity.RESULT_OK) {
            // An OK result from the event list reloads segments for the selected day, not for
            // today. It uses the same rules as onDateSelected, so cameras of type "RA2" or without
            // storage send no request.
            if (requestCode == 200) {
                StringBuffer from = new StringBuffer();
                from.append(DateUtil.buildDate(selectedYear, selectedMonth, selectedDay));
                from.append("00:00:00");
                StringBuffer to = new StringBuffer();
                to.append(DateUtil.buildDate(selectedYear, selectedMonth, selectedDay));
                to.append("23:59:59");
                if (!("RA2").equals(cameraInfo.getTypeId())) {
                    if(hasStorage){
                        loadRecordSegments(DateUtil.parseDateTime(from.toString()), DateUtil.parseDateTime(to.toString()));
                    }else {
                        ToastUtil.showToast(getString(R.string.no_playblack));
                    }
                }
                onRangeChanged(DateUtil.parseDateTime(from.toString()), DateUtil.parseDateTime(to.toString()));
            }
        }
    }
}
