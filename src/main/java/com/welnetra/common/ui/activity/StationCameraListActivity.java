/*
 * Shows the cameras attached to a station camera passed in the intent, loads their states from the
 * server, and polls again every five seconds while the screen is in front. The station's share
 * flag picks the mode. Owned lists come straight from getStationStatus. Shared lists first fetch
 * share records with queryMacRecords, then keep only those whose mac_id matches a station entry,
 * merging live fields into them. cameraList holds CameraInfo beans in adapter row order, so taps
 * and deletes index into it. The poll timer stops on pause and on action start, and restarts on
 * resume, status change and first load.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.RequestCallback;
import com.welnetra.common.R;
import com.welnetra.common.adapter.CameraActionListener;
import com.welnetra.common.adapter.CameraListAdapter;
import com.welnetra.common.api.P2PLinkManager;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.service.P2PService;
import com.welnetra.common.transfer.DialogButton;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.universallist.view.UniversalRVWithPullToRefresh;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StationCameraListActivity extends BaseActivity implements CameraActionListener {

    public static final String TAG = StationCameraListActivity.class.getName();
    /**
     * The station from the intent, and every request here uses its id.
     */
    private CameraInfo camera;
    private UniversalRVWithPullToRefresh listView;
    private CameraListAdapter adapter;
    /**
     * Rebuilt on each successful load, in the same order as the adapter rows, and passed whole to
     * DeviceInfoActivity together with the tapped index.
     */
    private ArrayList<CameraInfo> cameraList = new ArrayList<>();
    private int second = 0;
    private Handler handler = new Handler();
    /**
     * The runnable reads this before reposting, so setting it ends the loop after the current
     * tick, and removeCallbacks also drops a pending tick.
     */
    private boolean stopTimer = false;
    /**
     * Skips the reload on the first onResume, because initData has already started the first load.
     */
    private boolean isFirstResume = true;
    private boolean isShared;
    /**
     * Raw share records from queryMacRecords, which loadCameras updates in place so merged values
     * persist between polls.
     */
    private ArrayList<Map<String,Object>> shareCameraList = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_list;
    }

    @Override
    protected void initViews() {
        CommonNavBar navBar = (CommonNavBar) viewHelper.findView(R.id.navBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, 0, getString(R.string.title_station_camera));
        navBar.setOnNavBarClick(type -> {
            if (type == SliderZone.LEFT_FIRST) {
                finish();
            }
        });
        listView = (UniversalRVWithPullToRefresh) viewHelper.findView(R.id.recycleView);
    }

    @Override
    protected void initData() {
        camera = (CameraInfo) getIntent().getSerializableExtra("intent_string");
        // A missing extra closes the screen and returns, so no later code reads a null camera.
        if (camera == null) {
            finish();
            return;
        }
        isShared = "1".equals(camera.getShare());
        adapter = new CameraListAdapter(this, camera, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // vertical orientation
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.getRecyclerView().setLayoutManager(layoutManager);
        listView.getRecyclerView().setAdapter(adapter);
        showLoading();
        if(isShared){
            loadShareCameraList();
        }else{
            loadCameraList();
        }
        // Polling starts right away, alongside the first load.
        startTimer();
        // Pull-to-refresh reruns the same full load as startup, including the P2P start.
        listView.setRefreshListener(() -> {
            if(isShared){
                loadShareCameraList();
            }else{
                loadCameraList();
            }
        });
    }

    private void loadCameraList() {
        ServerApi.getInstance().getStationStatus(TAG, camera.getCameraId(), entity ->
                ServerApi.getInstance().handleResult(entity, resultStatus -> {
                    hideLoading();
                    if (resultStatus == ResultStatus.SUCCESS) {
                        listView.refreshComplete();
                        // The adapter gets the raw maps and cameraList the beans parsed from the
                        // same "data" list, so row i and cameraList.get(i) are the same camera.
                        adapter.replaceAll(MapParser.getList(entity.getResultMap(), "data"));
                        // Issues a separate status request just to read the station notice.
                        loadCameraNotice();
                        cameraList.clear();
                        cameraList.addAll(MapParser.getBeanList(entity.getResultMap(), "data", CameraInfo.class));
                        // P2P links start only when the station state is not "0", the same state
                        // that blocks item taps.
                        if (!"0".equals(camera.getCameraState())) {
                            startP2PService(cameraList);
                        }
                    } else {
                        listView.refreshComplete();
                        showToast(resultStatus.getMessage());
                    }
                }));
    }

    private void loadShareCameraList() {
        ServerApi.getInstance().queryMacRecords(TAG, camera.getCameraId(), new RequestCallback[]{entity ->
                ServerApi.getInstance().handleResult(entity, resultStatus -> {
                    if (resultStatus == ResultStatus.SUCCESS) {
                        shareCameraList.clear();
                        shareCameraList.addAll(MapParser.getList(entity.getResultMap(), "data"));
                        // No extra spinner, because the one from initData is still up. autoConnect
                        // false makes the answer hide it and start P2P links.
                        loadCameras(false,false);
                    } else {
                        // On failure loadCameras is never called, so the spinner and refresh
                        // indicator are cleared here.
                        hideLoading();
                        listView.refreshComplete();
                        showToast(resultStatus.getMessage());
                    }
                })});
    }

    private void startP2PService(ArrayList<CameraInfo> cameras) {
        // An empty list starts no service.
        if (!cameras.isEmpty()) {
            P2PService.startLinkStation(StationCameraListActivity.this, cameras);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // An offline station ("0") blocks opening any of its cameras.
        if ("0".equals(camera.getCameraState())) {
            showToastRes(R.string.The_device_is_offline_and_cannot_be_operated);
        } else {
            Intent intent = new Intent(this, DeviceInfoActivity.class);
            intent.putExtra("intent_bean", cameraList);
            intent.putExtra("intent_int", position);
            // Request code 200 is matched in onActivityResult.
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Only owned lists offer deletion, so a long press on a shared list does nothing.
        if(!isShared){
            DialogManager.getInstance().showDeleteCamera(StationCameraListActivity.this,
                    getString(R.string.camera_delete_text),
                    getString(R.string.delete_camera_hint_1),
                    getString(R.string.delete_camera_hint_2), (button, isReset) -> {
                        // Only the right button deletes, and the dialog's reset choice is passed
                        // through unchanged.
                        if (button == DialogButton.RIGHT) {
                            deleteCamera(cameraList.get(position), isReset);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from DeviceInfoActivity passes RESULT_OK up and closes this screen too, while
        // other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    setResult(RESULT_OK);
                    finish();
                    break;

            }
        }
    }

    @Override
    public void onStatusChanged() {
        // Reloads with the spinner but with autoConnect true, so links are not restarted, then
        // resumes polling.
        loadCameras(true, true);
        startTimer();
    }

    @Override
    public void onActionStart() {
        // While an adapter action runs, no poll rebuilds the list.
        stopTimer();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstResume) {
            // Returning to the screen reloads with the spinner and autoConnect false, so a shared
            // list restarts its P2P links. The owned branch of loadCameras starts none.
            loadCameras(true, false);
            startTimer();
        }
        isFirstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending tick before the handler is released.
        handler.removeCallbacksAndMessages(null);
        handler=null;
    }

    private void deleteCamera(final CameraInfo cameraInfo, boolean isReset) {
        ServerApi.getInstance().resetStation(TAG, camera.getCameraId(), cameraInfo.getCameraId(), isReset, new RequestCallback[]{entity ->
                ServerApi.getInstance().handleResult(entity, resultStatus -> {
                    hideLoading();
                    if (resultStatus == ResultStatus.SUCCESS) {
                        // After a successful delete the camera's P2P link is closed, and
                        // startRefresh triggers the refresh listener, which reloads the list.
                        P2PLinkManager.getInstance().disconnect(cameraInfo.getCameraId());
                        listView.startRefresh();
                    } else {
                        showToast(resultStatus.getMessage());
                    }
                })});
    }

    @Override
    public void onEntityResult(LibEntity entity) {
        super.onEntityResult(entity);
        // A "camera_del" result forwarded to this activity reloads the list with the spinner.
        if ("camera_del".equals(entity.getTaskId())) {
            showLoading();
            listView.startRefresh();
        }
    }

    // Ticks every second; refreshes the camera states every fifth tick.
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            second++;
            // With second starting at 0 after startTimer, polls fall on ticks 5, 10, 15 and
            // onward, each one silent.
            if (second % 5 == 0) {
                LogUtil.debug("time " + second);
                loadCameras(false, true);
            }
            if (!stopTimer) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void startTimer() {
        // Resetting the counter puts the next poll five ticks after any restart.
        second = 0;
        stopTimer = false;
        handler.postDelayed(runnable, 1000);
    }

    private void stopTimer() {
        stopTimer = true;
        second = 0;
        handler.removeCallbacks(runnable);
    }

    /**
     * showload shows the spinner; the answer hides the dialog on top only when showload is true or
     * autoConnect false. autoConnect true, as used by polling and onStatusChanged, keeps the shared
     * branch from restarting camera links.
     */
    private void loadCameras(boolean showload, final boolean autoConnect) {
        if (showload) {
            showLoading();
        }
        ServerApi.getInstance().getStationStatus(TAG, camera.getCameraId(), entity -> {
            // Answers that arrive after the screen starts finishing are ignored.
            if (!isFinishing()) {
                ServerApi.getInstance().handleResult(entity, resultStatus -> {
                    // A silent poll leaves the dialog on top (notice, delete question) alone.
                    if (showload || !autoConnect) hideLoading();
                    if (resultStatus == ResultStatus.SUCCESS) {
                        // The list is cleared only on success, so a failed poll keeps the previous
                        // cameras.
                        cameraList.clear();
                        listView.refreshComplete();
                        if(isShared){
                            // merge the station's live values into the shared camera records
                            List<Map<String,Object>> mapList = MapParser.getList(entity.getResultMap(),"data");
                            List<Map<String,Object>> shownList = new ArrayList<>();
                            for (int i = 0;i<mapList.size();i++){
                                for (int j = 0; j < shareCameraList.size(); j++){
                                    // The station's mac_id is turned into a string before
                                    // comparing. A station entry with no share record, or a share
                                    // record with no station entry, is not shown. The order
                                    // follows the station list: station A, B, C with shares C, A
                                    // shows A then C.
                                    if(shareCameraList.get(j).get("mac_id").equals(""+mapList.get(i).get("mac_id"))){
                                        shareCameraList.get(j).put("beat_status",mapList.get(i).get("beat_status"));
                                        shareCameraList.get(j).put("electricity_value",mapList.get(i).get("electricity_value"));
                                        shareCameraList.get(j).put("image",mapList.get(i).get("image"));
                                        shareCameraList.get(j).put("name",mapList.get(i).get("name"));
                                        // Fields copied with ""+ become strings, so a missing
                                        // value becomes the text "null", while the other fields
                                        // keep the server's type.
                                        shareCameraList.get(j).put("sound_status",""+mapList.get(i).get("sound_status"));
                                        shareCameraList.get(j).put("beat_status",""+mapList.get(i).get("beat_status"));
                                        shareCameraList.get(j).put("linetime",mapList.get(i).get("linetime"));
                                        shareCameraList.get(j).put("livesound",""+mapList.get(i).get("livesound"));
                                        shareCameraList.get(j).put("coderate",""+mapList.get(i).get("coderate"));
                                        shareCameraList.get(j).put("mactype",mapList.get(i).get("mactype"));
                                        shareCameraList.get(j).put("share","1");
                                        // The bean is built from the merged map, so it carries
                                        // both share data and live state.
                                        CameraInfo camera = MapParser.parseBeanLoose(shareCameraList.get(j),CameraInfo.class);
                                        cameraList.add(camera);
                                        shownList.add(shareCameraList.get(j));
                                    }
                                }
                            }
                            // The adapter shows the matched records, in cameraList's order, so a
                            // tapped row's position is its camera's index in cameraList.
                            adapter.replaceAll(shownList);
                            if (!autoConnect) {
                                startP2PService(cameraList);
                            }
                        }else{
                            // Beans and maps come from the same "data" list, and this branch never
                            // starts P2P links.
                            cameraList.addAll(MapParser.getBeanList(entity.getResultMap(), "data", CameraInfo.class));
                            adapter.replaceAll(MapParser.getList(entity.getResultMap(), "data"));
                        }
                    } else {
                        listView.refreshComplete();
                    }
                });
            }
        });
    }


    public void loadCameraNotice() {
        ServerApi.getInstance().getStationStatus(TAG, camera.getCameraId(), entity ->
                ServerApi.getInstance().handleResult(entity, resultStatus -> {
                    if (resultStatus == ResultStatus.SUCCESS) {
                        String content = MapParser.getString(entity.getResultMap(), "content");
                        // With no notice the spinner is hidden here. With a notice a confirm
                        // dialog is shown, and its button only dismisses the dialog.
                        if (TextUtils.isEmpty(content)) {
                            hideLoading();
                        } else {
                            DialogManager.getInstance().showConfirm(StationCameraListActivity.this,
                                    content,
                                    getResources().getString(R.string.Common_btn_Sure),
                                    button -> DialogManager.getInstance().dismissDialog());
                        }
                    } else {
                        hideLoading();
                    }
                }));
    }
}
