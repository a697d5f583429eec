/*
 * Shows one camera's alarm events for a single day in a paged pull-to-refresh list, lets the user
 * pick another day from a calendar dialog, and in select mode deletes or, for type "RA2",
 * downloads the checked events. Downloads go through a bound DownloadService whose listener
 * callbacks post handler messages that update a progress dialog and, once every pending event has
 * succeeded or failed, unbind and rescan the download folder. A worker thread fills
 * downloadedFiles with the .mp4 names in that folder, which the adapter uses to mark saved events
 * and startDownload uses to skip them. A successful delete makes leaving the screen return
 * RESULT_OK.
 */
package com.welnetra.common.ui.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.DateUtil;
import com.norbenia.projectframe.util.FileUtil;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.adapter.AlertMsgAdapter;
import com.welnetra.common.adapter.AlertMsgListener;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.dialog.CalendarDialog;
import com.welnetra.common.dialog.CalendarSelectListener;
import com.welnetra.common.service.DownloadBinder;
import com.welnetra.common.service.DownloadListener;
import com.welnetra.common.service.DownloadService;
import com.welnetra.common.transfer.DialogButton;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.transfer.NetworkUtils;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.EmptyStateType;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.universallist.request.RequestParams;
import com.welnetra.common.widget.universallist.view.UniversalRVWithPullToRefresh;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventActivity extends BaseActivity implements AlertMsgListener,CalendarSelectListener {

    public final static String TAG = EventActivity.class.getName();

    protected CommonNavBar navBar;
    protected UniversalRVWithPullToRefresh recycleView;
    protected AlertMsgAdapter eventAdapter;
    /**
     * Kept as a field because onDateSelected swaps its time-range params and reloads the list with
     * this same request object.
     */
    RequestParams listRequest;
    private CameraInfo cameraInfo;
    /**
     * Filled by the list callback after each load and cleared on delete and on date change; its
     * size decides whether the right "choose" text is shown.
     */
    private List<Map<String,Object>> eventList = new ArrayList<>();

    private String typeId;
    private String cameraId;
    private View dialogView;
    AlertDialog downloadDialog;
    /**
     * Toggled by the right nav text; resetSelectMode and onDateSelected set it back to false.
     */
    private boolean inSelectMode;
    private boolean allSelected;
    /**
     * Set only after a successful delete, and read by both back paths to return RESULT_OK to the
     * caller.
     */
    private boolean needResultOk;
    /**
     * Set by startDownload when any selected event already has its .mp4 in the download folder.
     */
    private boolean hasDownloaded;



    /**
     * Keys are .mp4 file names found in the download folder and values are empty strings. The map
     * is filled on a worker thread and handed to the adapter through handler message 3, while the
     * main thread clears and reads it, so it is a concurrent map.
     */
    Map<String, Object> downloadedFiles = new ConcurrentHashMap<>();
    /**
     * Events the service reported as saved in the current batch; the progress text shows this
     * count over pendingEvents.size().
     */
    List<Map<String, Object>> downloadedEvents = new ArrayList<>();

    /**
     * Events the service reported as failed in this batch; if any are present, the completion
     * toast uses the failure text.
     */
    List<Map<String, Object>> failedEvents = new ArrayList<>();
    /**
     * Selected events whose .mp4 is not yet in downloadedFiles; sent to the service and used as
     * the target count for completion.
     */
    List<Map<String, Object>> pendingEvents = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert_msg;
    }

    @Override
    protected void initView() {
        navBar = viewHelper.findView(R.id.navBar);
        // Default bar: back icon with the right text "choose"; resetSelectMode and onDateSelected
        // restore this same setup.
        navBar.setupWithRightText(R.drawable.select_btn_nav_back,getString(R.string.choose),
                getString(R.string.camera_event));
        // LEFT_FIRST leaves the screen, RIGHT_TEXT toggles select mode, and LEFT_TEXT toggles
        // select-all.
        navBar.setOnNavBarClick(type -> {
            if(type == SliderZone.LEFT_FIRST) {
                if(needResultOk)
                    setResult(RESULT_OK);
                finish();
            }else if(type == SliderZone.RIGHT_TEXT){
                inSelectMode = !inSelectMode;
                if (inSelectMode) {
                    viewHelper.setVisible(R.id.BottomBtnLayout, true);
                    eventAdapter.setShowCheckBox(true);
                    // Entering select mode always starts with nothing checked, so picks from an
                    // earlier round are not carried over.
                    eventAdapter.clearChecked();
                    eventAdapter.setAllChecked(false);
                    eventAdapter.notifyDataSetChanged();

                    navBar.setLeftText(getString(R.string.choose_all));
                    // The right text now reads cancel, so a second tap on it leaves select mode
                    // through resetSelectMode.
                    navBar.setRightText(getString(R.string.choose_cancel));
                } else {
                    resetSelectMode();
                }

            }else if(type == SliderZone.LEFT_TEXT) {
                allSelected = !allSelected;
                if (allSelected) {
                    eventAdapter.setAllChecked(true);
                    eventAdapter.notifyDataSetChanged();

                    navBar.setLeftText(getString(R.string.choose_all_cancel));
                } else {
                    // Both the all-checked flag and the per-item checks are cleared, so
                    // getSelectedItems is empty afterwards.
                    eventAdapter.setAllChecked(false);
                    eventAdapter.clearChecked();
                    eventAdapter.notifyDataSetChanged();

                    navBar.setLeftText(getString(R.string.choose_all));
                }
            }

        });
        recycleView = viewHelper.findView(R.id.recycleView);

        // Built once and reused for every batch. Back and outside touches cannot close it, so it
        // closes only through handler message 1 or a network failure in onEntityLoaded.
        dialogView = View.inflate(EventActivity.this, R.layout.dialog_event_down_loding, null);
        downloadDialog = new AlertDialog.Builder(EventActivity.this).setView(dialogView).create();
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = downloadDialog.getWindow().getAttributes();
        layoutParams.width = 0;
        layoutParams.height = dialogView.getHeight();
        downloadDialog.getWindow().setAttributes(layoutParams);
        //加载下载的视频文件
        new Thread(loadDownloadedFiles).start();
    }

    @Override
    protected void initData() {
        //进行数据加载
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("intent_bean");
        // The screen can be opened in two ways: with a CameraInfo under "intent_bean", or with the
        // camera id in "intent_string" and the type in "mac_type". In the second case cameraInfo
        // stays null, and that null is what the calendar dialog later receives.
        if (cameraInfo == null) {
            cameraId = getIntent().getStringExtra("intent_string");
            typeId = getIntent().getStringExtra("mac_type");
        }else {
            cameraId = cameraInfo.getCameraId();
            typeId = cameraInfo.getTypeId();
        }
        listRequest = new RequestParams();
        listRequest.setEmptyTip(EmptyStateType.NO_LIST_DATA);
        listRequest.setApiMethod(ServerApi.getInstance().alarmVideoListUrl);
        // The range is DateUtil.getToday() with " 00:00:00" and " 23:59:59" appended, so both ends
        // fall on the same calendar day.
        listRequest.setParams(ServerApi.getInstance().createTimeRangeParams(cameraId, DateUtil.parseDateTime(DateUtil.getToday()+" 00:00:00"),
                DateUtil.parseDateTime(DateUtil.getToday()+" 23:59:59")));
        // The rows sit under "lists" in the response; the callback below reads the same key.
        listRequest.setResultKeys("lists");

        eventAdapter = new AlertMsgAdapter(this);
        eventAdapter.setListener(this);

        listRequest.setUrl(TAG);
        // Paging is on, and the page number is sent under "page".
        listRequest.setLoadMoreEnabled(true);
        listRequest.setPageParam("page");
        // Runs after each load. It hides the spinner, appends the adapter's current rows and then
        // the response's "lists" rows to eventList, and shows the right "choose" text only when
        // eventList is not empty. For example, a day with no events clears the right text, so
        // select mode cannot be entered.
        listRequest.setCallbacks(entity -> {
            hideLoading();
            eventList.addAll(eventAdapter.getData());
            eventList.addAll(MapParser.getList(entity.getResultMap(), "lists"));
            if (eventList.size() <= 0) {
                navBar.setRightText("");
            }else {
                navBar.setRightText(getString(R.string.choose));
            }
        });

        recycleView.load(listRequest, eventAdapter);
        // Only type "RA2" shows the download button; for any other type the delete button is
        // centered because it is the only action.
        if ("RA2".equals(typeId)) {
            viewHelper.setVisible(R.id.mDownload, true);
        }else {
            ((TextView)viewHelper.findView(R.id.mDelete)).setGravity(Gravity.CENTER);
        }
        // The date label starts at today; onDateSelected replaces it with the picked day.
        viewHelper.setText(R.id.eventlist_data, DateUtil.getToday());
    }

    /**
     * Messages: 1 means the batch is finished, 2 means progress, and 3 means the folder scan is
     * done. Message 1 also clears downloadedFiles before rescanning, because the scan only adds
     * names, and it leaves select mode.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (downloadDialog != null && downloadDialog.isShowing())
                    downloadDialog.cancel();
                if (serviceBound) {
                    unbindService(serviceConnection);
                    serviceBound = false;
                }
                //加载下载的视频文件
                downloadedFiles.clear();
                new Thread(loadDownloadedFiles).start();
                resetSelectMode();
                // A batch with a failed clip does not report success.
                showToast(getString(failedEvents.isEmpty() ? R.string.Events_download_completed : R.string.VideoPlayer_VideoAlreadySaveFail));
            }else if (msg.what == 2) {
                // For example, 2 saved out of 5 pending shows the Downloading_events text followed
                // by 2/5.
                setDownloadProgress(getString(R.string.Downloading_events)+downloadedEvents.size()+"/"+pendingEvents.size());
            }else if (msg.what == 3) {
                // The adapter receives this same map instance, not a copy made here.
                eventAdapter.setDownloadedFiles(downloadedFiles);
            }
        }
    };

    /**
     * True from bindService until an unbind in message 1 or in onEntityLoaded, so the service is
     * never unbound twice.
     */
    boolean serviceBound;
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((DownloadBinder) service).getService().setDownloadListener(new DownloadListener() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    // Successes and failures both move the count toward completion. Failures are
                    // recorded in failedEvents.
                    downloadedEvents.add(data);
                    // Traced with 3 pending events: a success gives 1+0<3 and sends message 2; a
                    // failure gives 1+1<3 and sends nothing; a final success gives 2+1>=3 and
                    // sends message 1.
                    if (downloadedEvents.size() + failedEvents.size() >= pendingEvents.size()) {
                        handler.sendEmptyMessage(1);
                    }else {
                        handler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onFailure(Map<String, Object> data) {
                    failedEvents.add(data);
                    // A failure posts no progress message, so the shown count only changes on the
                    // next success or at completion.
                    if (downloadedEvents.size() + failedEvents.size() >= pendingEvents.size())
                        handler.sendEmptyMessage(1);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mDownload) {
            //下载视频
            if (!NetworkUtils.isNetworkAvailable(EventActivity.this))
                showToast(getString(R.string.network_error));
            else
                startDownload(eventAdapter.getSelectedItems());
        } else if (id == R.id.mDelete) {
            //删除事件
            if(eventAdapter.getSelectedIds().length() == 0)
                ToastUtil.showToast(getString(R.string.del_screen_shot_hint));
            else
                showDeleteDialog();
        } else if (id == R.id.eventlist_data) {
            // The dialog receives cameraInfo, which is null when the screen was opened with id
            // strings, and it reports the picked day back through onDateSelected.
            CalendarDialog calendarDialog = new CalendarDialog(EventActivity.this);
            calendarDialog.show();
            calendarDialog.setDeviceInfo(cameraInfo);
            calendarDialog.setSelectListener(EventActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onSelectionChanged() {
        // Both button labels embed the selected count through format arguments.
        int count = eventAdapter.getSelectedItems().size();
        viewHelper.setText(R.id.mDelete, getString(R.string.choose_del, count));
        viewHelper.setText(R.id.mDownload, getString(R.string.download, count));

        // For example, with 5 rows all checked, unchecking one gives a count of 4, which is less
        // than 5. The left text then returns to select-all and allSelected becomes false, so the
        // next tap on it checks every row again.
        if (!eventAdapter.isAllChecked() && eventAdapter.getData().size() > count) {
            navBar.setupWithTexts(getString(R.string.choose_all), getString(R.string.choose_cancel),
                    getString(R.string.camera_event));
            navBar.setLeftView(0);
            allSelected = false;
        }
    }

    @Override
    public void onItemSelected(Map<String, Object> data) {
        Intent intent = new Intent(EventActivity.this, EventVideoActivity.class);
        // EventVideoActivity passes this "video_unique" value to getVideoByUnique.
        intent.putExtra("intent_string", MapParser.getString(data,"video_unique"));
        startActivity(intent);
    }

    /**
     * Selected events whose name plus ".mp4" is already a key in downloadedFiles are skipped, and
     * the rest become pendingEvents. If the selection is empty, or every file is already present,
     * only the toast is shown and no service is bound.
     */
    private void startDownload(List<Map<String, Object>> eventData) {
        //检查是否已经下载
        pendingEvents.clear();
        hasDownloaded = false;
        for (int i = 0; i < eventData.size(); i++) {
            Map<String, Object> event = eventData.get(i);
            String name = MapParser.getString(event, "video_name");
            if (downloadedFiles.containsKey(name + ".mp4")) {
                hasDownloaded = true;
            }else
                pendingEvents.add(event);
        }
        if (hasDownloaded) {
            showToast(getString(R.string.Events_that_have_been_downloaded));
        }
        if (pendingEvents.size() <= 0) {
            showToast(getString(R.string.Events_that_have_been_downloaded));
        }else {
            downloadDialog.show();

            // The counters are reset only when a batch really starts, so the progress text begins
            // at 0/N.
            downloadedEvents.clear();
            failedEvents.clear();

            setDownloadProgress(getString(R.string.Downloading_events) + downloadedEvents.size() + "/" + pendingEvents.size());

            Intent downloadIntent = new Intent(EventActivity.this, DownloadService.class);
            // The list is cast to ArrayList so that it can go into the intent as a Serializable
            // extra.
            downloadIntent.putExtra("intent_bean", (ArrayList) pendingEvents);
            // BIND_AUTO_CREATE creates the service if needed; serviceBound is set right away,
            // before onServiceConnected runs.
            bindService(downloadIntent, serviceConnection, BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    //加载已下载的文件
    Runnable loadDownloadedFiles = () -> {
        File f = new File(FileUtil.getDirPath("DownFile"));
        if (!f.exists()) {
            f.mkdir();
        }

        if (f.exists()) {
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                if (fileName.contains(".mp4")) {
                    downloadedFiles.put(fileName, "");
                }
            }
        }
        handler.sendEmptyMessage(3);
    };

    @Override
    public void onEntityLoaded(LibEntity entity) {
        super.onEntityLoaded(entity);
        // A "NetWorkStateFail" result ends a batch the same way message 1 does, but shows a
        // network error toast in place of the completion text.
        if ("NetWorkStateFail".equals(entity.getTaskId())) {
            showToast(getString(R.string.network_error));
            if (downloadDialog != null && downloadDialog.isShowing())
                downloadDialog.cancel();
            if (serviceBound) {
                unbindService(serviceConnection);
                serviceBound = false;
            }
            //加载下载的视频文件
            downloadedFiles.clear();
            new Thread(loadDownloadedFiles).start();
            resetSelectMode();
        }
    }

    /**
     * Writes into the tv view of the dialog layout inflated once in initView.
     */
    public void setDownloadProgress(String str) {
        ((TextView) dialogView.findViewById(R.id.tv)).setText(str);
    }

    /**
     * Called when select mode is cancelled, after a batch ends, and after a successful delete; it
     * unchecks everything, hides the bottom buttons and restores the default bar.
     */
    final void resetSelectMode() {

        allSelected = false;
        inSelectMode = false;
        viewHelper.setVisible(R.id.BottomBtnLayout, false);
        eventAdapter.setShowCheckBox(false);
        eventAdapter.setAllChecked(false);
        eventAdapter.clearChecked();
        eventAdapter.notifyDataSetChanged();

        navBar.setupWithRightText(R.drawable.select_btn_nav_back, getString(R.string.choose),
                getString(R.string.camera_event));

    }

    private void showDeleteDialog() {
        // The message embeds the selected count; only the right button goes on to delete.
        DialogManager.getInstance().showMessage(this,
                String.format(getString(R.string.del_event), eventAdapter.getSelectedItems().size()),
                getString(R.string.setting_sign_out_cancel),
                getString(R.string.setting_sign_out_sure), button -> {
                    if (button == DialogButton.RIGHT)
                        deleteSelectedEvents();
                });
    }

    private void deleteSelectedEvents() {
        showLoading();
        // On success the screen leaves select mode, clears eventList and refreshes the list so the
        // deleted rows disappear. On failure the server message is toasted and the selection is
        // kept.
        ServerApi.getInstance().deleteVideoEvent(TAG, eventAdapter.getSelectedIds(),entity ->
                ServerApi.getInstance().handleResult(entity, status -> {
                    hideLoading();
                    if (status == ResultStatus.SUCCESS) {
                        needResultOk = true;
                        resetSelectMode();
                        eventList.clear();
                        recycleView.startRefresh();
                    }else
                        showToast(status.getMessage());
                }));
    }

    /**
     * Same reset as resetSelectMode() minus notifyDataSetChanged, because the adapter is cleared
     * below. The new query covers the picked day from 00:00:00 to 23:59:59, and load() starts
     * loading it.
     */
    @Override
    public void onDateSelected(String year, String month, String day) {
        LogUtil.debug(TAG,year+"-"+month+"-"+day);
        allSelected = false;
        inSelectMode = false;
        viewHelper.setVisible(R.id.BottomBtnLayout, false);
        eventAdapter.setShowCheckBox(false);
        eventAdapter.setAllChecked(false);
        eventAdapter.clearChecked();

        navBar.setupWithRightText(R.drawable.select_btn_nav_back, getString(R.string.choose),
                getString(R.string.camera_event));

        viewHelper.setText(R.id.eventlist_data, year+"-"+month+"-"+day);
        StringBuffer stringBuffer = new StringBuffer();
        // Both ends of the new range use the formatDate output, while the label above shows the
        // raw year-month-day text.
        stringBuffer.append(DateUtil.formatDate(year,month,day));
        // Both are cleared before loading so the list callback does not count rows from the
        // previous day.
        eventList.clear();
        eventAdapter.clear();
        listRequest.setParams(ServerApi.getInstance().createTimeRangeParams(cameraId, DateUtil.parseDateTime(stringBuffer.toString()+" 00:00:00"),
                DateUtil.parseDateTime(stringBuffer.toString()+" 23:59:59")));
        recycleView.load(listRequest, eventAdapter);
    }

    @Override
    public void onIndexSelected(int index) {
    }

    /**
     * Returns RESULT_OK only if a delete succeeded while the screen was open.
     */
    @Override
    public void onBackPressed() {
        if(needResultOk)
            setResult(RESULT_OK);
        finish();
    }
}
