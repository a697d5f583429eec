/*
 * Shows a camera's cloud recordings for one day. A status request decides between a purchase web
 * page and the playback screen, which has a time scale, a date calendar and a player. On the
 * playback path, one request fills recordDates so the calendar can mark days, and another fills
 * recordSegments and the time scale for the chosen day. A seek request from the time scale finds
 * the segment that covers the chosen time and starts the player on that segment's play_url.
 * Picking a calendar date reloads that day's segments, and a pay_succ entity reruns the status
 * request.
 */
package com.welnetra.common.ui.fragment;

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
import com.norbenia.projectframe.util.RequestCallback;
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
import com.welnetra.common.widget.CustomWebView;
import com.welnetra.common.widget.TimeScale.TimeScaleCallback;
import com.welnetra.common.widget.TimeScale.TimeScaleView;
import com.welnetra.common.widget.TimeScale.VideoSegment;
import com.welnetra.common.widget.WebViewCallback;
import com.welnetra.common.widget.avlib.bean.MediaSource;
import com.welnetra.common.widget.avlib.callback.PlayerEventListener;
import com.welnetra.common.widget.avlib.player.PlayType;
import com.welnetra.common.widget.avlib.player.VideoPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CameraRecordNewFragment extends BaseFragment
        implements View.OnClickListener, CalendarSelectListener, TimeScaleCallback,
        PlayerEventListener, WebViewCallback {
    private static String TAG = CameraRecordNewFragment.class.getName();

    private TimeScaleView timeScaleView;
    private VideoPlayer videoPlayer;

    private CameraInfo cameraBean;
    private List<String> recordDates = new ArrayList<>();
    /**
     * Stays true until playAtTime finds a matching segment; while it is true, onDateSelected and
     * playAtTime skip stopping the player.
     */
    private boolean isFirstPlay = true;

    /**
     * Placeholder at the start of the URL built in playAtTime; it is swapped for the matching
     * segment's play_url before playback starts.
     */
    private String playUrlPrefix = "letvUrl";
    /**
     * Set after a pay_succ entity arrives; once true, loadRecordCalendar no longer shows its
     * failure message.
     */
    private boolean paid; //是否付费
    /**
     * playAtTime resets both label flags, and onPlayingChanged applies them to the label images
     * whenever playback is not running.
     */
    private boolean warningLabelShown;
    private boolean playbackLabelShown;
    /**
     * Taken once, when the fragment is constructed, and passed back to the time scale each time
     * segments load.
     */
    private long currentTimeSpan = System.currentTimeMillis();//当前开始时间
    /**
     * Raw segment maps from the last loadSegments reply; playAtTime reads their start, end and
     * play_url keys.
     */
    private List<Map<String, Object>> recordSegments = new ArrayList<>();// 视频段
    /**
     * Read from the segment reply; playAtTime parses it as an int, and uses 0 when it is empty.
     */
    private String videoId;
    /**
     * Set from storage_expire before applyPlaybackState runs, because that method and
     * onDateSelected read it to decide whether to request segments.
     */
    private boolean playbackEnabled;//云录像是否可回放
    /**
     * Created afresh on each playback-path applyPlaybackState and refilled by every playAtTime
     * before it is handed to the player.
     */
    private MediaSource playbackConfig;

    /**
     * These three default to today in applyPlaybackState and are replaced by onDateSelected;
     * playAtTime uses them to build the end-of-day bound.
     */
    private String selectedYear;//选择的年
    private String selectedMonth;//选择的月
    private String selectedDay;//选择的日

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_record_new;
    }

    @Override
    protected void initViews() {
        // Sets up the player for cloud playback and labels the calendar button with today's date.
        // It also gives the scale its start time before any segment data exists.
        timeScaleView = adapter.getView(R.id.video_time_scroll);
        videoPlayer = adapter.getView(R.id.record_player);
        videoPlayer.setPlayType(PlayType.CLOUD_PLAYBACK);
        videoPlayer.setLoadingText(getString(R.string.Generate_a_replay));
        adapter.setOnClickListener(R.id.record_video_calendar, this);
        adapter.setText(R.id.record_video_calendar, DateUtil.getToday());
        timeScaleView.getScale().setCurrentTimeSpan(currentTimeSpan);

    }

    @Override
    protected void initData() {
        // Needs a CameraInfo under "intent_bean". Without one it finishes the host activity and
        // returns, because every later request reads cameraBean.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cameraBean = (CameraInfo) bundle.getSerializable("intent_bean");
        }
        if (cameraBean == null) {
            getActivity().finish();
            return;
        }
        if (!TextUtils.isEmpty(cameraBean.getCameraImg()) && videoPlayer != null)
            videoPlayer.setBgImage(cameraBean.getCameraImg());

        loadRecordStatus();
    }

    /**
     * 加载录像状态。
     */
    private void loadRecordStatus() {
        // The loading dialog opened here is closed on the web-page path, on the RA2 failure
        // branch, on an error status, or when loadSegments gets its reply.
        DialogManager.getInstance().showLoading(getActivity());
        ServerApi.getInstance().unbindDevice(TAG, cameraBean.getCameraId(), new RequestCallback[]{entity -> {
            ServerApi.getInstance().handleResult(entity, status -> {
                if (status == ResultStatus.SUCCESS) {
                    // Any expire value other than "2" goes to the purchase web page. Only "2"
                    // leads on to the playback checks below.
                    if (!"2".equals(MapParser.getString(entity.getResultMap(), "expire"))) { //弹出网页
                        applyPlaybackState(false, entity);
                        DialogManager.getInstance().dismissDialog();
                    } else {
                        // RA2 cameras are judged by alarm_expire alone. Every other type goes to
                        // playback, and storage_expire only decides whether segments may be
                        // requested.
                        if (("RA2".equals(cameraBean.getTypeId()))) {
                            //RA2 判断alarm_expire
                            if ("0".equals(MapParser.getString(entity.getResultMap(), "alarm_expire"))) {
                                applyPlaybackState(true, entity);
                            } else {
                                applyPlaybackState(false, entity);
                                DialogManager.getInstance().dismissDialog();
                            }
                        } else {
                            // This must be assigned before applyPlaybackState is called, since
                            // that call reads it to choose between requesting today's segments and
                            // showing the no-playback toast.
                            playbackEnabled = "0".equals(MapParser.getString(entity.getResultMap(), "storage_expire"));

                            //非RA2，云录像回放
                            applyPlaybackState(true, entity);
                        }
                        // Runs 100 ms later and returns if getActivity() is null or finishing. The cast
                        // requires getActivity() to be a CloudRecordActivity.
                        new Handler().postDelayed(() -> {
                            if (getActivity() == null || getActivity().isFinishing())
                                return;
                            if ("0".equals(MapParser.getString(entity.getResultMap(), "alarm_expire"))) {
                                ((CloudRecordActivity) getActivity()).setRightTextVisible(true);
                            } else {
                                ((CloudRecordActivity) getActivity()).setRightTextVisible(false);
                            }
                        }, 100L);
                    }
                } else {
                    // A failed status request only closes the loading dialog. Neither the playback
                    // screen nor the web page is shown.
                    DialogManager.getInstance().dismissDialog();
                }
            });
        }});
    }

    /**
     * 应用播放状态。
     *
     * @param isPlayback 是回放
     * @param entity     实体
     */
    public void applyPlaybackState(boolean isPlayback, LibEntity entity) {
        // The playback branch wires up the callbacks and shows the recording layout. The other
        // branch hides that layout and loads the purchase page in the web view.
        if (isPlayback) {
            if (!isPlayback) {
                ToastUtil.showToast(getString(R.string.record_toast));
            }
            timeScaleView.getScale().setCallBack(this);
            playbackConfig = new MediaSource();
            videoPlayer.setVideoPlayerListener(this);
            // Resetting the date to today keeps playAtTime's end-of-day bound on the same day as
            // the first segment request.
            selectedYear = DateUtil.getYear();
            selectedMonth = DateUtil.getMonth();
            selectedDay = DateUtil.getDay();
            // The calendar request runs for RA2 cameras too, but segment loading below is limited
            // to other types.
            loadRecordCalendar();//录像日历。

            if (!("RA2".equals(cameraBean.getTypeId()))) {
                //加载录像段。
                //先请求今天一天的视频段
                if (playbackEnabled) {
                    // Covers today from 00:00:00 to 23:59:59 as parsed by DateUtil.parseDateTime.
                    loadSegments(DateUtil.parseDateTime(DateUtil.getToday() + " 00:00:00"), DateUtil.parseDateTime(DateUtil.getToday() + " 23:59:59"));
                } else {
                    ToastUtil.showToast(getString(R.string.no_playblack));
                }
            }
            // Shows the recording layout and hides both the web view and its progress bar.
            adapter.setVisible(R.id.cameraRecord, true);
            adapter.setVisible(R.id.cameraRecordWV, false);
            adapter.setVisible(R.id.Browser_PB, false);
        } else {
            adapter.setVisible(R.id.cameraRecord, false);
            adapter.setVisible(R.id.cameraRecordWV, true);
            adapter.setVisible(R.id.Browser_PB, true);
            CustomWebView cameraRecordWV = adapter.getView(R.id.cameraRecordWV);
            cameraRecordWV.init((CloudRecordActivity) getActivity(), this);
            // The page URL carries the camera id as mac_id, the user id and type=1. "&l=en-us" is
            // added only when the app language is "en-US".
            cameraRecordWV.loadUrl(ServerApi.getInstance().cloudNotBuyUrl + "mac_id=" +
                    cameraBean.getCameraId() + "&&user_id=" + UserManager.getInstance().getUserId() + "&type=" + "1" +
                    (AppUtils.getLanguage().equals("en-US") ? "&l=en-us" : ""));
        }
    }


    /**
     * 加载视频段。
     *
     * @param beginSpan 开始范围
     * @param endSpan   结束范围
     */
    private void loadSegments(long beginSpan, long endSpan) {
        // Asks the server for segments between the two bounds. The reply replaces recordSegments
        // and redraws the time scale.
        ServerApi.getInstance().queryTimeRange(TAG, cameraBean.getCameraId(), beginSpan, endSpan,
                new RequestCallback[]{entity -> {
                    ServerApi.getInstance().handleResult(entity, status -> {
                        // Closes the loading dialog from loadRecordStatus on every reply, success
                        // or not, before the result is examined.
                        DialogManager.getInstance().dismissDialog();
                        if (status == ResultStatus.SUCCESS) {
                            //清除原先的。
                            recordSegments = MapParser.getList(entity.getResultMap(), "data");
                            // An empty or missing list clears the scale's drawn segments and shows
                            // the no-playback toast. recordSegments then stays null or empty, so
                            // playAtTime finds nothing to play.
                            if (recordSegments == null || recordSegments.size() == 0) {
                                timeScaleView.getScale().setVideoRect(new ArrayList<VideoSegment>());
                                ToastUtil.showToast(getString(R.string.no_playblack));
                                return;
                            }
                            // The same "data" array is parsed a second time into VideoSegment
                            // beans for the time scale, while the raw maps are kept for URL
                            // lookup.
                            List<VideoSegment> beans = MapParser.getBeanList(entity.getResultMap(), "data", VideoSegment.class);
                            videoId = MapParser.getString(entity.getResultMap(), "video_id");

                            LogUtil.debug("videoId：" + videoId);

                            // When beans come back empty, the scale is cleared and scrolled to
                            // "0". Otherwise it scrolls to the first segment's start time.
                            if (beans == null || beans.isEmpty()) {
                                timeScaleView.getScale().setCurrentTimeSpan(currentTimeSpan);
                                timeScaleView.getScale().setVideoRect(new ArrayList<VideoSegment>());
                                timeScaleView.getScale().scrollToTime("0");
                            } else {
                                timeScaleView.getScale().setCurrentTimeSpan(currentTimeSpan);
                                timeScaleView.getScale().setVideoRect(beans);
                                timeScaleView.getScale().scrollToTime(beans.get(0).getStartTime());
                            }
                        } else {
                            ToastUtil.showToast(status.getMessage());
                        }
                    });
                }});
    }

    /**
     * 加载视频日历。
     */
    private void loadRecordCalendar() {
        // Builds the marked days for the calendar dialog from the "recordCalendar" list in the
        // reply.
        ServerApi.getInstance().getMacConfig(TAG, cameraBean.getCameraId(), new RequestCallback[]{entity -> {
            ServerApi.getInstance().handleResult(entity, status -> {
                if (status == ResultStatus.SUCCESS) {
                    List<StorageInfo> list = MapParser.getBeanList(entity.getResultMap(), "recordCalendar", StorageInfo.class);
                    if (list != null && list.size() > 0) {
                        Iterator<StorageInfo> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            StorageInfo date = iterator.next();
                            // Entries whose storage is 0 are removed and never marked. For
                            // example, with storages 0, 3 and 5, only the last two dates are
                            // added.
                            if (date.getStorage() == 0) {
                                iterator.remove();
                                continue;
                            }
                            // start is multiplied by 1000 as seconds to milliseconds. For example,
                            // 1000 becomes 1,000,000 ms; the formatted text is then split at the
                            // space and only the yyyy-MM-dd part is kept.
                            long millis = date.getStart() * 1000L;
                            String sb = DateUtil.format(millis, "yyyy-MM-dd HH:mm:ss");
                            recordDates.add(sb.split(" ")[0]);
                        }
                    }
                } else {
                    // Failure messages are shown only until a payment succeeds.
                    if (!paid) {
                        ToastUtil.showToast(status.getMessage());
                    }
                }
            });
        }});
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isAdded check keeps the player from resuming when the fragment is detached.
        if (isAdded() && videoPlayer != null)
            videoPlayer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null)
            videoPlayer.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the player when the view is torn down, so playback does not outlive its surface.
        releasePlayer();
    }

    public void releasePlayer() {
        if (videoPlayer != null)
            videoPlayer.onStop();
    }

    @Override
    public void onClick(View v) {
        // The dialog marks whatever recordDates holds at the moment of the click; dates added
        // later are not pushed to an open dialog.
        if (v.getId() == R.id.record_video_calendar) {
            CalendarDialog calendarDialog = new CalendarDialog(getActivity());
            calendarDialog.show();
            calendarDialog.markDaysWithEvents(recordDates);
            calendarDialog.setSelectListener(this);
        }
    }

    @Override
    public void onDateSelected(String year, String month, String day) {
        LogUtil.debug(TAG, year + "-" + month + "-" + day);
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        adapter.setText(R.id.record_video_calendar, year + "-" + month + "-" + day);
        // The player is stopped only after playAtTime has started it at least once.
        if (!isFirstPlay) {
            videoPlayer.onStop();
        }
        StringBuffer time1 = new StringBuffer();
        time1.append(DateUtil.buildDate(year, month, day) + "00:00:00");
        StringBuffer time2 = new StringBuffer();
        time2.append(DateUtil.buildDate(year, month, day) + "23:59:59");

        // RA2 cameras update only the date label. No segments are requested for them.
        if (!("RA2".equals(cameraBean.getTypeId()))) {
            if (playbackEnabled) {
                loadSegments(DateUtil.parseDateTime(time1.toString()), DateUtil.parseDateTime(time2.toString()));
            } else {
                ToastUtil.showToast(getString(R.string.no_playblack));
            }
        }
    }

    @Override
    public void onIndexSelected(int index) {
    }

    private void playAtTime(long timeStamp) {
        // Clearing both label flags first means a failed lookup leaves the labels hidden.
        warningLabelShown = false;
        playbackLabelShown = false;
        adapter.setVisible(R.id.playback_label_iv, playbackLabelShown);
        adapter.setVisible(R.id.warning_label_iv, warningLabelShown);
        // For timeStamp 5000, the string becomes "letvUrl?start=5000&end=E", where E is the parsed
        // end of the selected day; the prefix is swapped for play_url further down.
        StringBuffer time1 = new StringBuffer();
        time1.append(playUrlPrefix);
        time1.append("?start=");
        time1.append(timeStamp + "");
        StringBuffer time2 = new StringBuffer();
        time2.append(DateUtil.buildDate(selectedYear, selectedMonth, selectedDay) + "23:59:59");
        time1.append("&end=");
        time1.append(DateUtil.parseDateTime((time2.toString())) + "");
        // Stops any running playback before the lookup, even if no segment turns out to match.
        if (!isFirstPlay) {
            videoPlayer.onStop();
        }
        // With no camera or no segments, this returns silently without the toast.
        if (cameraBean != null && recordSegments != null && !recordSegments.isEmpty()) {
            for (Map<String, Object> map : recordSegments) {
                // Each segment's start and end must parse as long. A missing or non-numeric value
                // throws here.
                Long start = Long.parseLong(MapParser.getString(map, "start"));
                Long end = Long.parseLong(MapParser.getString(map, "end"));
                // Both bounds are inclusive, and the first segment in list order that contains the
                // time wins. For example, with segments 100–200 and 200–300, time 200 plays the
                // first one.
                if (timeStamp >= start && timeStamp <= end) {
                    isFirstPlay = false;

                    playbackLabelShown = true;
                    String url = MapParser.getString(map, "play_url");
                    // Only the placeholder at the front is replaced, so the start and end query
                    // values stay in place after the segment's play_url.
                    time1.replace(time1.indexOf(playUrlPrefix),
                            time1.indexOf(playUrlPrefix) + playUrlPrefix.length(), url);
                    LogUtil.debug("url:" + time1.toString());

                    playbackConfig.setPlayType(MediaControl.PlayType.REPLAY_TYPE);
                    playbackConfig.setUrl(time1.toString());
                    playbackConfig.setCameraId(cameraBean.getCameraId());
                    // An empty videoId gives 0. Any other value must parse as int, or this line
                    // throws.
                    playbackConfig.setVideoID(TextUtils.isEmpty(videoId) ? 0 : Integer.parseInt(videoId));
                    // Returning right after starting playback skips the no-playback toast below.
                    videoPlayer.startPlayback(playbackConfig, false, false);
                    return;
                }
            }
            // Reached only when segments exist but none covers the requested time.
            ToastUtil.showToast(getString(R.string.no_playblack));
        }
    }

    @Override
    public void onVideoPlayerClick(View view) {
        int id = view.getId();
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
    public void onMediaInfo(PlaybackState state) {
        // Redraws the time scale on every media info update from the player.
        timeScaleView.getScale().refresh();
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        if (getActivity() == null) return;
        // When playback stops, the player goes back to a 16:9 box and bottomToBottom -1 (UNSET).
        // While it plays, the ratio is dropped and its bottom is tied to the parent (0), and the
        // activity nav bar is hidden.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
        layoutParams.dimensionRatio = !playing ? "16:9" : null;
        layoutParams.bottomToBottom = !playing ? -1 : 0;
        videoPlayer.setLayoutParams(layoutParams);
        ((CloudRecordActivity) getActivity()).setNavBarVisible(!playing);
        // The label images stay hidden while playing. When playback stops, they take the flags set
        // by playAtTime.
        if (playing) {
            adapter.setVisible(R.id.playback_label_iv, false);
            adapter.setVisible(R.id.warning_label_iv, false);
        } else {
            adapter.setVisible(R.id.playback_label_iv, playbackLabelShown);
            adapter.setVisible(R.id.warning_label_iv, warningLabelShown);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onSeek(int currentPos) {
    }

    @Override
    public void onPlayError(int code, String err) {
    }

    @Override
    public void onStatusDetail(int progress, int total) {

    }

    @Override
    public void onEntityReceived(LibEntity entity) {
        super.onEntityReceived(entity);
        // A pay_succ entity reruns the whole status check, so a camera that was on the purchase
        // page can move to the playback screen.
        if ("pay_succ".equals(entity.getTaskId())) {
            loadRecordStatus();
            // Set after the request has been sent, but before its reply can arrive, so the
            // calendar failure toast is already suppressed.
            paid = true;
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Page progress runs against a fixed max of 100.
        adapter.setProgressAndMax(R.id.Browser_PB, newProgress, 100);
    }

    @Override
    public void onTitleReceived(WebView webView, String title) {

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // The progress bar is reset to 0 and shown at page start, then hidden when the page
        // finishes or fails.
        adapter.setVisible(R.id.Browser_PB, true);
        adapter.setProgress(R.id.Browser_PB, 0);

    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        adapter.setVisible(R.id.Browser_PB, false);

    }

    @Override
    public void onPageError(WebView webView, String url) {
        adapter.setVisible(R.id.Browser_PB, false);

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onSeekRequested(String levelId, long timeStamp) {
        LogUtil.debug(levelId + "?start=" + timeStamp + "&end=");
        // Each seek from the time scale goes through the same segment lookup in playAtTime.
        playAtTime(timeStamp);
    }

    @Override
    public void pausePlayer() {
        if (videoPlayer != null) {
            // pausePlayer and stopPlayer both call onStop, so a pause from the web-view callback
            // also stops the player.
            videoPlayer.onStop();
        }
    }

    @Override
    public void stopPlayer() {
        if (videoPlayer != null) {
            videoPlayer.onStop();
        }
    }
}
