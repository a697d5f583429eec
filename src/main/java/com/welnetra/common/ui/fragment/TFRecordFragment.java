/*
 * Plays back video stored on a camera's memory card, or shows a web page instead when the camera
 * state is "0" or no card is reported. In record mode, a chosen day and time period become a
 * TimeRange search through MediaControl. The file list arrives as device event 12288 on
 * messageListener, is kept in records and is drawn as segments on the TimeScrollview. Picking a
 * time on the scroll view finds the record that holds it, and P2PLinkManager connects and calls
 * back onResult, which binds that file and the link handle to the VideoPlayer. The playing,
 * autoPlay and hasProgress flags are shared by the lifecycle, button and callback methods and
 * decide what the play, previous and next buttons do.
 */
package com.welnetra.common.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.DateUtil;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.ToastUtil;
import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.callback.ResultCallback;
import com.galsania.avlib.core.PendingCommand;
import com.galsania.avlib.core.PlaybackState;
import com.galsania.avlib.core.RecordFile;
import com.galsania.avlib.core.SdCardStatus;
import com.galsania.avlib.core.TimeRange;
import com.galsania.avlib.event.DeviceEventDispatcher;
import com.galsania.avlib.event.OnEventListener;
import com.welnetra.common.R;
import com.welnetra.common.api.P2PLinkManager;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.broadcast.NetWorkStateReceiver;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.dialog.CalendarDialog;
import com.welnetra.common.dialog.CalendarSelectListener;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.transfer.NetworkUtils;
import com.welnetra.common.ui.activity.TFRecordActivity;
import com.welnetra.common.widget.CustomWebView;
import com.welnetra.common.widget.TimeScrollview;
import com.welnetra.common.widget.avlib.bean.DeviceVideo;
import com.welnetra.common.widget.avlib.callback.PlayerEventListener;
import com.welnetra.common.widget.avlib.player.PlayType;
import com.welnetra.common.widget.avlib.player.VideoPlayer;
import com.welnetra.common.widget.PlaybackEventListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * TF卡录像类
 */
public class TFRecordFragment extends BaseFragment implements View.OnClickListener,
        ResultCallback<PendingCommand>,
        CalendarSelectListener,
        PlayerEventListener, PlaybackEventListener {

    /**
     * Log tag passed to every LogUtil.debug call in the event listener.
     */
    private static String TAG = TFRecordFragment.class.getName();
    private CameraInfo cameraBean;
    private TimeScrollview timeScroll;
    private CalendarDialog calendarDialog;
    private String year, month, day;
    /**
     * Period labels from R.array.times; each is split on "-" into a start and end part, and each
     * part on ":" into hour and minute, so every entry must follow that shape.
     */
    private String[] times;
    /**
     * Index into times of the period shown; set from the current time in switchMode and from the
     * dialog's choice in onIndexSelected.
     */
    private int selectedIndex;
    private VideoPlayer player;
    private SdCardStatus tfInfo;
    private DeviceVideo recordSource;
    /**
     * Record files for the current search; cleared before each search and appended to by every
     * successful list event, with recordIndex pointing into it.
     */
    private List<RecordFile> records = new ArrayList<>();
    /**
     * Channel put into every search TimeRange; nothing here changes it from 0.
     */
    private int channel = 0;
    /**
     * Position in records of the file that onResult binds; set by seekToTime and moved with
     * wrap-around by the previous and next buttons.
     */
    private int recordIndex = 0;
    private boolean paused = false;

    /**
     * True between onResume and onPause; onEntityReceived only reacts to network messages while
     * this is false.
     */
    private boolean isVisible;//网络切换刷新

    /**
     * 是否已收到播放进度回调
     */
    private boolean hasProgress = false;
    /**
     * 是否可以切换前后一个录像
     */
    private boolean autoPlay = true;
    /**
     * 影响播放器播放和暂停的显示，是否在playing才会在playing之前设置暂停
     */
    private boolean playing = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tfrecord;
    }

    @Override
    protected void initViews() {
        adapter.setOnClickListener(R.id.VideoPlayer_TopBack, this);
    }

    /**
     * Reads the camera and card status from the arguments, then picks a mode: camera state "0"
     * always gives web mode, otherwise a missing status or a getSdExist() of 0 gives web mode and
     * anything else gives record mode.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cameraBean = (CameraInfo) bundle.getSerializable("intent_bean");
            tfInfo = (SdCardStatus)bundle.getSerializable("tf");
        }
        // switchMode, which assigns player, runs only after this check within this method.
        if (!TextUtils.isEmpty(cameraBean.getCameraImg()) && player != null) {
            player.setBgImage(cameraBean.getCameraImg());
        }
        if("0".equals(cameraBean.getCameraState())){
            switchMode(false);
        }else{
            // The event listener is added only when the camera state is not "0". pausePlayback
            // removes it, and onResume adds it again.
            DeviceEventDispatcher.getInstance().addListener(messageListener);
            if (tfInfo == null || tfInfo.getSdExist() == 0) {
                switchMode(false);
            }else{
                switchMode(true);
            }
        }
    }

    /**
     * With false, shows the web view and loads the server page, adding the English query only when
     * AppUtils.getLanguage() returns exactly "en-US". With true, shows the record layout, wires
     * the player and time scroll, sets today's date, selects the period holding the current time
     * and starts the first search.
     */
    public void switchMode(boolean isRecord) {
        if(!isRecord){
            adapter.setVisible(R.id.cameraTFWV,true);
            adapter.setVisible(R.id.tfRecord, false);

            CustomWebView mCustomWebView = (CustomWebView)adapter.getView(R.id.cameraTFWV);
            mCustomWebView.init(getActivity(), null);
            String url  = ServerApi.getInstance().andrewsUrl;
            String language = AppUtils.getLanguage();
            if(language.equals("en-US")){
                url = url+"?l=en-us";
            }
            mCustomWebView.loadUrl(url);
        }else{
            adapter.setVisible(R.id.cameraTFWV,false);
            adapter.setVisible(R.id.tfRecord, true);
            //录像回放
            timeScroll = (TimeScrollview) adapter.getView(R.id.tf_video_time_scroll);
            player = (VideoPlayer) adapter.getView(R.id.tf_player);
            player.setPlayType(PlayType.TF_VIDEO);
            player.setVideoPlayerListener(this);
            player.setLoadingText(getString(R.string.Generate_a_replay));
            // One DeviceVideo is reused for every file; onResult refills its id, file name and
            // link handle before each bind.
            recordSource = new DeviceVideo();

            year = DateUtil.getYear();
            month = DateUtil.getMonth();
            day = DateUtil.getDay();
            timeScroll.setScrollListener(this);
            timeScroll.scrollToNow();
            adapter.setOnClickListener(R.id.tf_video_calendar, this);

            times = getResources().getStringArray(R.array.times);

            calendarDialog = new CalendarDialog(getActivity());

            // The first five characters of the formatted current time are tested against each
            // period. There is no break, so the last matching period wins, and if none matches,
            // selectedIndex keeps its earlier value.
            String time = DateUtil.formatTime(System.currentTimeMillis() / 1000);
            String hour = time.substring(0, 5);
            for (int i = 0; i < times.length; i++) {
                if (DateUtil.isInPeriod(times[i], hour)) {
                    selectedIndex = i;
                    adapter.setText(R.id.tf_video_calendar, new StringBuffer()
                            .append(DateUtil.getToday()).append(" ")
                            .append(times[i]).toString());
                }
            }
            // This loading dialog is dismissed only by the list success or failure events in
            // messageListener.
            DialogManager.getInstance().showLoadingCancelable(getActivity(),true);
            searchRecords(selectedIndex);
        }
    }

    /**
     * 搜索录像
     */
    private void searchRecords(int position) {
        // The search window comes from the period label: a label such as "06:00-11:59" gives a
        // start at 06:00:00 on the selected date and an end at hour 12 (11 + 1). The start hour
        // also positions the time scroll.
        String[] split = times[position].split("-");
        String[] time = split[0].split(":");
        String[] time2 = split[1].split(":");
        String hour = time[0], hour2 = time2[0];

        // Old results and segments are dropped first, so the events of this search start from an
        // empty list.
        records.clear();

        timeScroll.clearSegments();
        timeScroll.scrollToTime(Integer.parseInt(hour), 0, 0);

        long startTime = DateUtil.parseDateTime(new StringBuffer()
                .append(DateUtil.buildDate(year, month, day)).append(split[0]).append(":00").toString());
        // Index 3 takes DateUtil.getEndOfDay() instead of the end hour plus one.
        long endTime = position == 3 ?
                DateUtil.getEndOfDay() :
                DateUtil.parseDateTime(new StringBuffer()
                        .append(DateUtil.buildDate(year, month, day)).append(Integer.parseInt(hour2) + 1).append(":00:00").toString());

        TimeRange timeRange = new TimeRange(cameraBean.getCameraId(), channel, startTime, endTime);
        // Results do not come back here; they arrive later as events 12288 or 12289 on
        // messageListener.
        MediaControl.getInstance().p2pSearchTFRemoteFile(timeRange);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The listener is set each time the dialog opens. A date choice only stores the date, and
        // the search runs when onIndexSelected delivers a period.
        if (id == R.id.tf_video_calendar) {
            calendarDialog.show();
            calendarDialog.setRadioVisible(true);
            calendarDialog.setSelectListener(this);
        }
        else if (id == R.id.VideoPlayer_TopBack){//点击界面顶部按钮
            player.toggleFullScreen();
        }
    }

    /**
     * Stores the new date and empties records without searching or clearing the time scroll
     * segments; the search for the new date happens in onIndexSelected.
     */
    @Override
    public void onDateSelected(String y, String m, String d) {
        year = y;
        month = m;
        day = d;
        records.clear();
    }

    @Override
    public void onIndexSelected(int index) {
        selectedIndex = index;
        adapter.setText(R.id.tf_video_calendar, new StringBuffer()
                .append(year).append("-").append(month).append("-").append(day)
                .append(" ")
                .append(times[index]).toString());
        searchRecords(index);
    }

    @Override
    public void onTimeChanging(int timeType, int hour, int minute, int second) {
        // Only the scroll-type change updates the floating time label; onTimeSelected hides it
        // again.
        if (timeType == timeScroll.TYPE_SCROLL) {
            updateTimeLabel(hour, minute, second);
        }
    }

    @Override
    public void onTimeSelected(int timeType, int hour, int minute, int second) {
        seekToTime(hour, minute, second);
        adapter.setInvisible(R.id.tf_video_time,true);
    }

    /**
     * 更新上方的时间显示
     */
    private void updateTimeLabel(int hour, int minute, int second) {
        // The "00" pattern pads each part to two digits, so 7, 5 and 3 become "07:05:03".
        DecimalFormat format = new DecimalFormat("00");

        String timeStr = new StringBuffer()
                .append(format.format(hour)).append(":")
                .append(format.format(minute)).append(":")
                .append(format.format(second)).toString();

        adapter.setInvisible(R.id.tf_video_time,false);
        adapter.setText(R.id.tf_video_time, timeStr);
    }

    /**
     * 跳至时间
     */
    private void seekToTime(int hour, int minute, int second) {
        DecimalFormat format = new DecimalFormat("00");

        // The parsed date-time is multiplied by 1000 below so it is on the same scale as the
        // record start and end times it is compared with.
        long time = DateUtil.parseDateTime(new StringBuffer()
                .append(DateUtil.buildDate(year, month, day))
                .append(format.format(hour)).append(":")
                .append(format.format(minute)).append(":")
                .append(format.format(second)).toString());

        time = time * 1000;
        //判断点击的时间点锁在录像的时间段
        boolean result = false;
        // Records are scanned in list order, and the first one whose inclusive range holds the
        // time is played. recordIndex is written on every pass, so when nothing matches it is left
        // at size minus one, or unchanged if the list is empty.
        for (int i = 0, count = records.size(); i < count; i++) {

            recordIndex = i;
            RecordFile record = records.get(i);
            long startTime = record.getStartTime();
            long endTime = record.getEndTime();

            if (time >= startTime && time <= endTime) {
                result = true;
                playRecord();
                break;
            }
        }

        if (!result) {
            ToastUtil.showToast(getString(R.string.no_playblack));
        }

    }

    /**
     * Does nothing unless recordIndex lies inside records. Otherwise it stops the player and asks
     * for a local connection, and the file is bound later in onResult; any exception is printed
     * and dropped.
     */
    private void playRecord() {
        try {
            if (!records.isEmpty() && recordIndex < records.size()) {
                player.onStop();
                P2PLinkManager.getInstance().connectLocal(cameraBean.getCameraId(),this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-adds the event listener that pausePlayback removed, except in state "0", where it was
     * never added, then runs startPlayback.
     */
    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if (!"0".equals(cameraBean.getCameraState())) {
            DeviceEventDispatcher.getInstance().addListener(messageListener);
        }

        startPlayback();
    }

    @Override
    public void onStop() {
        super.onStop();

        // pausePlayback leaves playing false and autoPlay true. Afterwards the play button
        // reconnects through playRecord, and startPlayback does nothing until playing is true
        // again.
        pausePlayback();
    }

    public void pausePlayback() {
        DeviceEventDispatcher.getInstance().removeListener(messageListener);
        if (player != null) {
            player.onStop();
            playing = false;
            autoPlay = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        // Marks the fragment hidden so network messages are handled in onEntityReceived, then
        // tries a reconnect without delay.
        reconnectPlayback(false);
    }

    /**
     * Acts only with a player and a valid recordIndex. If the network-changed flag is set, the
     * player is stopped and reset. While the receiver is handling, is disconnected or the network
     * is unavailable, it returns with the flag still set, so a later call tries again. Otherwise
     * it clears the flag and reconnects, after 3000 ms when isConnect is true. Without the flag it
     * falls through to stopPlayback.
     */
    public void reconnectPlayback(boolean isConnect) {
        if (player != null && !records.isEmpty() && recordIndex < records.size()) {
            if (NetWorkStateReceiver.isNetworkChanged) {
                if (player != null) {
                    player.stop();
                    player.showDefaultImage();
                }
                if (NetWorkStateReceiver.isHandling
                        || NetWorkStateReceiver.isDisconnected
                        || !NetworkUtils.isNetworkAvailable(getActivity())) {
                    return;
                }
                NetWorkStateReceiver.isNetworkChanged = false;
                player.onStop();
                if(isConnect){
                    new Handler().postDelayed(() -> P2PLinkManager.getInstance().connectLocal(cameraBean.getCameraId(), this), 3 * 1000);
                }else{
                    P2PLinkManager.getInstance().connectLocal(cameraBean.getCameraId(), this);
                }
            } else {
                stopPlayback();
            }
        }
    }

    /**
     * Runs only while playing is true: it clears playing, calls playLive and cancels any pending
     * scroll of the time view.
     */
    public void startPlayback() {
        if (player != null && playing) {
            playing = false;
            player.playLive(cameraBean.getCameraId());
            timeScroll.cancelPendingScroll();
        }
    }

    /**
     * The opposite toggle to startPlayback: only while playing is false, it stops and resets the
     * player, sets playing, calls playPlayback and restarts the time view's auto scroll.
     */
    public void stopPlayback() {
        if (player != null && !playing) {
            player.stop();
            player.showDefaultImage();
            playing = true;
            player.playPlayback(cameraBean.getCameraId());
            timeScroll.startAutoScroll();
        }
    }

    /**
     * Allowed while autoPlay is true or after a progress event since the last switch. Index 0
     * wraps to the last record, so with three records the presses go 0, 2, 1. Clearing hasProgress
     * makes the next press wait for new progress.
     */
    private void playPreviousRecord() {
        if (autoPlay || hasProgress) {
            if (recordIndex == 0) {
                recordIndex = records.size() - 1;
            } else {
                recordIndex--;
            }
            playRecord();
            hasProgress = false;
        }
    }

    /**
     * Mirror of playPreviousRecord: the last index, or any index past it, wraps to 0. With an
     * empty list, size minus one is -1, so the index becomes 0 and playRecord does nothing.
     */
    private void playNextRecord() {
        if (autoPlay || hasProgress) {
            if (recordIndex >= records.size() - 1) {
                recordIndex = 0;
            } else {
                recordIndex++;
            }
            playRecord();
            hasProgress = false;
        }
    }

    /**
     * 监听网络变化
     * @param entity 网络状态消息
     */
    @Override
    public void onEntityReceived(final LibEntity entity) {
        super.onEntityReceived(entity);
        // Network messages only act while the fragment is hidden: success reconnects after the
        // 3-second delay, and failure calls startPlayback.
        if (!isVisible) {
            if ("NetWorkStateSucc".equals(entity.getTaskId())) {
                reconnectPlayback(true);
            } else if ("NetWorkStateFail".equals(entity.getTaskId())) {
                startPlayback();
            }
        }
    }


    @Override
    public void onVideoPlayerClick(View view) {

        int id = view.getId();
        if (id == R.id.VideoPlayer_Vshot) {
            player.takeScreenshot();
        } else if (id == R.id.VideoPlayer_TFCtrlBar_UP) {
            playPreviousRecord();
        } else if (id == R.id.VideoPlayer_TFCtrlBar_Play) {
            // While autoPlay is true, the button connects and plays the current record; otherwise
            // it alternates between startPlayback and stopPlayback according to playing.
            if (autoPlay) {
                playRecord();
            } else if (playing) {
                startPlayback();
            } else {
                stopPlayback();
            }
        } else if (id == R.id.VideoPlayer_TFCtrlBar_Down) {
            playNextRecord();
        } else if (id == R.id.VideoPlayer_Error_Retry) {
            retryPlayback();
        }


    }

    /**
     * Unlike playRecord, this uses connect rather than connectLocal; the answer still arrives in
     * onResult or onError.
     */
    private void retryPlayback() {
        player.stop();
        P2PLinkManager.getInstance().connect(cameraBean.getCameraId(), this);
    }


    @Override
    public void onStatus(int errorType) {
        // The same error text is shown for every errorType.
        if (player != null) {
            player.showError(getString(R.string.play_tips_2), true);
        }
    }

    @Override
    public void onMediaInfo(PlaybackState state) {

    }

    /**
     * The parameter shadows the field. When it is true, the ratio is removed and the bottom is
     * tied to the parent (ConstraintLayout uses 0 for the parent id). When it is false, the ratio
     * returns to 16:9, the bottom constraint is unset (-1), and a TFRecordActivity host shows its
     * navigation bar.
     */
    @Override
    public void onPlayingChanged(boolean playing) {
        if(getActivity() != null){
            ConstraintLayout.LayoutParams layoutParams;
            layoutParams = (ConstraintLayout.LayoutParams)player.getLayoutParams();
            layoutParams.dimensionRatio = playing ? null : "16:9";
            layoutParams.bottomToBottom = playing ? 0 : -1;
            player.setLayoutParams(layoutParams);
            if (getActivity() instanceof TFRecordActivity) ((TFRecordActivity) getActivity()).setNavBarVisible(!playing);//切换全屏时，不显示返回键
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) { }

    @Override
    public void onSeek(int progress) { }

    @Override
    public void onPlayError(int code, String msg) { }

    @Override
    public void onStatusDetail(int errorType,int errorCode) { }

    /**
     * Connection answer for playRecord, reconnectPlayback and retryPlayback; answers are dropped
     * once the activity is gone or finishing.
     */
    @Override
    public void onResult(PendingCommand result) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Only answers whose device id equals this camera's id are acted on; any other answer is
        // dropped.
        if (result.getDeviceId().equals(cameraBean.getCameraId())) {
            // The player is touched, so the work runs on the UI thread. A bound file leaves
            // playing true, autoPlay false and hasProgress false. With an empty records list and
            // playing true, the flags end as playing false and autoPlay true, so the play button
            // tries to reconnect.
            getActivity().runOnUiThread(() -> {
                NetWorkStateReceiver.isNetworkChanged = false;

                if (playing) {
                    playing = false;
                    autoPlay = true;
                }
                if (records.size() > 0) {

                    // The file is looked up by recordIndex only now, so changing records or
                    // recordIndex while connecting changes which file is bound.
                    RecordFile record = records.get(recordIndex);

                    recordSource.setDeviceUUID(cameraBean.getCameraId());
                    recordSource.setFileName(record.getFileName());
                    recordSource.setLinkHandler(result.getLinkHandle());
                    player.bindDevice(recordSource, false);
                    playing = true;
                    autoPlay = false;
                    hasProgress = false;
                }

            });
        }
    }

    @Override
    public void onError(long error, String cameraId) {
        // Same activity and camera-id guards as onResult, and an empty id is skipped too. Codes
        // 12297 and 12304 show the no-permission text; every other code shows the generic play
        // error.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(cameraId)) {
            if (cameraId.equals(cameraBean.getCameraId())) {
                getActivity().runOnUiThread(() -> {
                    NetWorkStateReceiver.isNetworkChanged = false;
                    if (error == 12297L || error == 12304L) {
                        player.showError(getString(R.string.no_permission), true);
                    }else{
                        player.showError(getString(R.string.play_tips_2), true);
                    }
                });
            }
        }
    }

    /**
     * 接收设备消息通知
     */
    private OnEventListener messageListener = message -> {
        LogUtil.debug(TAG, "getMessageCode   " + message.getEventType());
        // Events can arrive after the activity is gone or finishing, and they are dropped then.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        switch (message.getEventType()) {
            // Progress event: sets hasProgress so previous and next are allowed. It updates the
            // bar and the played-time text unless player.getIsSeekBar() returns true. The text
            // uses the play time divided by 1000, so 65000 gives formatDuration(65), while the bar
            // takes the undivided value.
            case 330: {// 播放进度
                if (player != null) {
                    hasProgress = true;
                    PlaybackState data = (PlaybackState) message.getData();
                    LogUtil.debug(TAG, "播放文件时间戳：" + data.getPlayTime());
                    if (player != null && !player.getIsSeekBar()) {
                        player.setTfProgress((int) data.getPlayTime());
                        player.setTfText(R.id.VideoPlayer_TFCtrlBar_PlayTime,
                                DateUtil.formatDuration(((int) data.getPlayTime() / 1000)));
                    }
                }
            }
            break;
            // Duration event: the text uses the value divided by 1000 and the bar maximum uses the
            // undivided value, matching the progress values above. For example, 90000 gives "/" +
            // formatDuration(90) and a maximum of 90000. Progress restarts at 0.
            case 12290: {// 录像总时长
                if (player != null) {
                    LogUtil.debug(TAG, "播放文件时长：" + (Long) message.getData());
                    long totalTime = (Long) message.getData();
                    int timerMax = (int) (totalTime / 1000);
                    player.setTfText(R.id.VideoPlayer_TFCtrlBar_VideoTime, "/" + DateUtil.formatDuration((timerMax)));
                    player.setTfProgress(0);
                    player.setTfProgressMax((int) totalTime);
                }
            }
            break;
            // List success: an empty or null list only shows a toast. Otherwise the batch is
            // appended, and segments are built from the whole accumulated list. Each end at or
            // past 23:59:59 of the selected day, on the same millisecond scale, is clipped to that
            // time.
            case 12288: {// 录像列表获取成功
                DialogManager.getInstance().dismissDialog();
                List<RecordFile> recordBeans = (List<RecordFile>) message.getData();
                if (recordBeans == null||recordBeans.size()==0) {
                    ToastUtil.showToast(getString(R.string.tf_no_file));
                    return;
                }
                records.addAll(recordBeans);
                List<com.welnetra.common.widget.TimeRange> timeRanges = new ArrayList<>();
                LogUtil.debug(TAG, "回调返回条数" + recordBeans.size());
                LogUtil.debug(TAG, "总条数" + records.size());
                long time = DateUtil.parseDateTime(new StringBuffer()
                        .append(DateUtil.buildDate(year, month, day))
                        .append("23:59:59").toString()) * 1000;
                for (RecordFile record : records) {
                    LogUtil.debug(TAG, "StartTime=" + record.getStartTime() + ";EndTime=" + record.getEndTime());
                    if (record.getEndTime() >= time) {
                        timeRanges.add(new com.welnetra.common.widget.TimeRange(DateUtil.formatMillis(record.getStartTime()),
                                DateUtil.formatMillis(time)));
                    } else {
                        timeRanges.add(new com.welnetra.common.widget.TimeRange(DateUtil.formatMillis(record.getStartTime()),
                                DateUtil.formatMillis(record.getEndTime())));
                    }
                }
                timeScroll.addSegments(timeRanges);

            }
            break;
            // List failure clears the timeline segments but leaves records untouched.
            case 12289: {// 录像列表获取失败
                DialogManager.getInstance().dismissDialog();
                timeScroll.clearSegments();
                ToastUtil.showToast(getString(R.string.tf_file_fail));
            }
            break;
        }
    };

}
