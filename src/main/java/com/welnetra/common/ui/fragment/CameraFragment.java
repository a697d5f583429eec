/*
 * Lists the user's devices in a pull-to-refresh list and routes taps on each row to the detail,
 * settings, sharing, cloud record, rename and delete screens. initData builds the adapter, and in
 * list mode loadDevices either shows a list cached in BaseContext or requests one. Results pass
 * through onDeviceListResult, which starts P2P links for the returned cameras, and then through
 * showDevices, which rebuilds deviceMaps and selectedDevices and picks the nav bar buttons.
 * onResume, onActivityResult, onResult and the broadcasts in onEntityReceived restart the list or
 * P2P, coordinated by the firstLoad and needsRefresh flags. Share invitations are fetched once
 * during data setup, and each one raises a dialog.
 */
package com.welnetra.common.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.norbenia.projectframe.adapter.MultiItemSupport;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.ResultStatus;
import com.welnetra.common.R;
import com.welnetra.common.adapter.DeviceListAdapter;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.broadcast.NetWorkStateReceiver;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.listener.ViewEventListener;
import com.welnetra.common.service.P2PService;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.transfer.NetworkUtils;
import com.welnetra.common.ui.activity.CameraOfflineHelpActivity;
import com.welnetra.common.ui.activity.CameraSettingsActivity;
import com.welnetra.common.ui.activity.CloudRecordActivity;
import com.welnetra.common.ui.activity.DeviceInfoActivity;
import com.welnetra.common.ui.activity.DeviceInfoGridActivity;
import com.welnetra.common.ui.activity.DeviceSelectTypeActivity;
import com.welnetra.common.ui.activity.DeviceUpdateNameActivity;
import com.welnetra.common.ui.activity.FamilyListActivity;
import com.welnetra.common.ui.activity.MainActivity;
import com.welnetra.common.ui.activity.NVRInfoActivity;
import com.welnetra.common.ui.activity.SearchActivity;
import com.welnetra.common.ui.activity.StationCameraListActivity;
import com.welnetra.common.ui.device.Callback;
import com.welnetra.common.ui.device.DeviceDeleter;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.EmptyStateType;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.ZoneTouchListener;
import com.welnetra.common.widget.universallist.request.RequestParams;
import com.welnetra.common.widget.universallist.view.UniversalRVWithPullToRefresh;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, row event, delete callback and slider zone listener, so every user action
 * on this screen arrives in the methods below.
 */
public class CameraFragment extends BaseFragment implements View.OnClickListener, ViewEventListener, Callback, ZoneTouchListener {
    public static final String TAG = CameraFragment.class.getName();

    private CommonNavBar navBar;
    private DeviceListAdapter cameraAdapter;
    private UniversalRVWithPullToRefresh deviceList;
    /**
     * Set when a detail screen returns RESULT_OK, and cleared by the next onResume() that finds
     * rows in the adapter.
     */
    private boolean needsRefresh;
    private DeviceDeleter deleteHelper;
    /**
     * True from initViews() until the first onResume() that runs while MainActivity reports the
     * camera list as shown.
     */
    private boolean firstLoad;

    /**
     * 0 means camera list mode: nav bar, search bar, initial load, onResume() checks and broadcasts only
     * act in this mode. It stays 0 when there is no bundle.
     */
    private int intentType;//0 摄像头列表
    /**
     * Used when starting the detail and rename screens; only results carrying this code together
     * with RESULT_OK trigger a refresh.
     */
    private final int REQUEST_CODE = 0x112;
    /**
     * Also returned as the item view type, so every row shares one type. onClick flips it between
     * 1 and 2 and then calls cameraAdapter.notifyDataSetChanged().
     */
    int viewType = 2;//图片展示形式，1：小图，2：大图
    /**
     * Non-S1 devices parsed by the last showDevices() call; the second right nav zone passes them
     * to the grid screen.
     */
    private List<CameraInfo> selectedDevices = new ArrayList<>();
    List<Map<String, Object>> deviceMaps = new ArrayList<>();//接口返回全部设备数据集合（包括station）

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera;
    }

    @Override
    protected void initViews() {
        // Lets the first onResume() after creation skip refreshing, so the load started in initData() is not
        // repeated.
        firstLoad = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a bundle without "intent_type" also
            // means list mode.
            intentType = bundle.getInt("intent_type");
        }
        navBar = (CommonNavBar) adapter.getView(R.id.navBar);
        // Outside list mode the nav bar and search entry are hidden, and onDeviceListResult keeps
        // the search entry hidden as well.
        if (intentType == 0) {
            navBar.setVisibility(View.VISIBLE);
            navBar.setupSimple(R.drawable.home_title_left_btn, R.drawable.home_title_right_btn, getString(R.string.devide));
            navBar.setOnNavBarClick(this);
            adapter.setVisible(R.id.searchClickLayout, true);
        } else {
            navBar.setVisibility(View.GONE);
            adapter.setVisible(R.id.searchClickLayout, false);
        }
        deviceList = (UniversalRVWithPullToRefresh) adapter.getView(R.id.device_list);

        adapter.setOnClickListener(R.id.change_show_type, this);
        adapter.setOnClickListener(R.id.camera_search, this);
        adapter.setOnClickListener(R.id.camera_net_error, this);
        // The offline banner reflects connectivity at creation; onResume() and the network
        // broadcasts update it later.
        adapter.setVisible(R.id.camera_net_error, !NetworkUtils.isNetworkAvailable(getActivity()));
    }

    @Override
    protected void initData() {
        // The deleter is given this fragment as its Callback, so onResult() is this fragment's
        // entry point for it.
        deleteHelper = new DeviceDeleter(this);
        cameraAdapter = new DeviceListAdapter(getActivity(), new MultiItemSupport() {

            @Override
            public int getLayoutId(int type) {
                // Both methods read viewType at call time, so flipping the field and notifying the
                // adapter rebinds every row with the small or the large layout.
                return viewType == 1 ? R.layout.adapter_camera_min_item : R.layout.adapter_camera_list_item;
            }

            @Override
            public int getItemType(int index, Object data) {
                return viewType;
            }
        });

        cameraAdapter.setListener(this);

        // Runs in every mode, whereas loadDevices() is only triggered here in list mode.
        fetchInvitePushList();
        if (intentType == 0) {
            loadDevices();
        }
    }

    /*
    * 获取设备信息
    * */
    public void loadDevices() {
        RequestParams params = new RequestParams();
        params.setEmptyTip(EmptyStateType.DEVICE_ENPTY);//空状态提示文本内容
        params.setApiMethod(ServerApi.getInstance().cameraListUrl);
        params.setParams(ServerApi.getInstance().createUserParams());//设置参数
        params.setResultKeys("data");// result中的key
        params.setPageParam("page");//设置分页字段
        params.setUrl(TAG);//设置请求返回标识
        params.setLoadMoreEnabled(true);
        // Each result page first updates P2P and the search entry, then rebuilds deviceMaps and
        // selectedDevices from that page's data list.
        params.setCallbacks(entity -> {
            onDeviceListResult(entity);
            showDevices(MapParser.getList(entity.getResultMap(), "data"));
        });

        // A cached list is shown without a request; load gets false here. Only without a cache
        // does requestDevices hit the server.
        if (BaseContext.instance.getCameraList() != null) {
            // Cached rows go straight into the adapter, and the search entry shows only when there
            // is at least one row. showDevices() then fills the nav bar from the same cached data.
            cameraAdapter.addAll(MapParser.getList(BaseContext.instance.getCameraList().getResultMap(), "data"));
            deviceList.load(params, cameraAdapter, false);
            adapter.setVisible(R.id.searchClickLayout, cameraAdapter.getData().size() > 0);
            showDevices(MapParser.getList(BaseContext.instance.getCameraList().getResultMap(), "data"));
        } else {
            // Without a cache the server is asked, behind a point loading dialog that
            // onDeviceListResult() dismisses.
            requestDevices(params);
        }
    }

    //设备数据分类显示
    private void showDevices(List<Map<String, Object>> maps) {
        deviceMaps.clear();
        selectedDevices.clear();
        // On the first page the incoming list replaces everything. On later pages the adapter's
        // current rows come first and the new page is appended, so 10 rows plus a page of 5 gives
        // 15 entries.
        if (deviceList.recycleView.getPage() == 1) {//首页
            deviceMaps.addAll(maps);
        } else {
            deviceMaps.addAll(cameraAdapter.getData());
            if (maps != null) {
                deviceMaps.addAll(maps);//多页
            }
        }

        // An empty result keeps the nav bar with a single right button, so the grid entry is not
        // offered.
        if (deviceMaps == null || deviceMaps.size() == 0) {
            navBar.setupSimple(R.drawable.home_title_left_btn, R.drawable.home_title_right_btn, getString(R.string.devide));
        } else {
            for (Map<String, Object> map : deviceMaps) {
                String mactype = MapParser.getString(map, "mactype");//摄像机类型
                // S1 devices are left out of selectedDevices. The first other device switches the
                // nav bar to the layout with a second right button, and each later one repeats the
                // same setup.
                if (!DeviceType.S1.getDeviceTAG().equals(mactype)) {
                    CameraInfo cameraInfo = MapParser.parseBean(map, CameraInfo.class);
                    selectedDevices.add(cameraInfo);
                    navBar.setupWithSecondRight(R.drawable.home_title_left_btn, R.drawable.home_title_right_btn, R.drawable.home_title_right_second_btn, getString(R.string.devide));

                }
            }
        }
    }

    /*
    * 设备搜索
    * */
    public void searchDevices(String keyword) {
        // Searches load through the same list view and adapter, with paging turned off.
        DialogManager.getInstance().showLoading(getActivity());//显示加载状态
        RequestParams params = new RequestParams();
        params.setEmptyTip(EmptyStateType.SEARCE_DEVICE_ENPTY);//错误提示文本内容
        params.setApiMethod(ServerApi.getInstance().searchDeviceUrl);//请求的地址
        params.setParams(ServerApi.getInstance().createSearchParams(keyword));//搜索内容
        params.setResultKeys("data");// result中的key
        params.setUrl(TAG);
        params.setLoadMoreEnabled(false);
        // This callback skips showDevices(), so selectedDevices and the nav bar keep the state of
        // the last full list.
        params.setCallbacks(entity -> {
            onDeviceListResult(entity);//刷新相机列表
        });

        deviceList.load(params, cameraAdapter);//数据请求
    }

    public void requestDevices(RequestParams params) {
        DialogManager.getInstance().showPointLoading(getActivity(), getString(R.string.camera_list_init));
        deviceList.load(params, cameraAdapter);
    }

    public void onDeviceListResult(LibEntity entity) {
        DialogManager.getInstance().dismissDialog();
        // handleResult decides the status. Only SUCCESS updates P2P and the search entry; any
        // other status leaves the screen as it was, apart from the dismissed dialog.
        ServerApi.getInstance().handleResult(entity, status -> {
            if (status == ResultStatus.SUCCESS) {//更新界面 启动P2P
                ArrayList<CameraInfo> p2pList = MapParser.getBeanList(entity.getResultMap(), "data", CameraInfo.class);
                if (p2pList != null && !p2pList.isEmpty()) {
                    // The list view's getRefresh() value is handed on to P2PService unchanged.
                    startP2P(p2pList, deviceList.getRefresh());
                }

                // The search entry is visible only in list mode, and only when adapter rows plus
                // new cameras exceed zero. For example, 0 rows and 3 cameras shows it, while 0
                // rows and a null list hides it.
                adapter.setVisible(R.id.searchClickLayout, intentType == 0 ?
                        (p2pList != null ? (cameraAdapter.getData().size() + p2pList.size()) :
                                cameraAdapter.getData().size()) > 0 : false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast below requires a MainActivity host; nothing here runs outside list mode or
        // while detached.
        if (intentType == 0 && getActivity() != null) {
            adapter.setVisible(R.id.camera_net_error, !NetworkUtils.isNetworkAvailable(getActivity()));
            if (((MainActivity) getActivity()).isCameraShown()) {//是否显示摄像机列表
                // The first shown resume only clears firstLoad, because initData() already loaded
                // the list. If the list is not shown, firstLoad stays true until it is.
                if (!firstLoad) {
                    if (cameraAdapter.getData() == null || cameraAdapter.getData().isEmpty()) {
                        // An empty adapter gets a full refresh instead of a P2P restart.
                        deviceList.startRefresh();
                    } else {
                        // The restart is skipped once after needsRefresh is set, and while
                        // NetWorkStateReceiver is handling or disconnected, or when offline.
                        if (!needsRefresh && !NetWorkStateReceiver.isHandling && !NetWorkStateReceiver.isDisconnected && NetworkUtils.isNetworkAvailable(getActivity())) {//是否从编辑页面回来
                            // Rebuilds CameraInfo beans from the adapter rows, S1 devices
                            // included, and restarts their P2P links with refresh set.
                            ArrayList<CameraInfo> list = new ArrayList<>();
                            for (Map<String, Object> map : cameraAdapter.getData()) {
                                list.add(MapParser.parseBean(map, CameraInfo.class));
                            }
                            startP2P(list, true);
                        }
                        // Cleared whether or not P2P restarted, so the skip lasts for one resume
                        // only.
                        needsRefresh = false;
                    }
                }
                firstLoad = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.change_show_type) {
            // Switching to small rows shows list_icon_small, and switching back shows
            // list_icon_big; both paths notify the adapter so the new layout takes effect.
            if (2 == viewType) {
                viewType = 1;
                cameraAdapter.notifyDataSetChanged();
                adapter.setImageRes(R.id.change_show_type, R.drawable.list_icon_small);
            } else {
                adapter.setImageRes(R.id.change_show_type, R.drawable.list_icon_big);
                viewType = 2;
                cameraAdapter.notifyDataSetChanged();
            }
        } else if (viewId == R.id.camera_search) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        } else if (viewId == R.id.camera_net_error) {
            // The offline banner opens the system settings screen.
            startActivity(new Intent(Settings.ACTION_SETTINGS));//跳转到系统设置
        }
    }

    @Override
    public void onZoneTouch(SliderZone zone) {
        // Left opens the host's drawer, first right starts adding a device, and second right opens
        // the grid with selectedDevices; the Serializable cast relies on that list being an
        // ArrayList.
        if (zone == SliderZone.LEFT_FIRST) {
            ((MainActivity) getActivity()).openDrawer();
        } else if (zone == SliderZone.RIGHT_FIRST) {//添加设备
            adapter.startActivity(getActivity(), DeviceSelectTypeActivity.class);
        } else if (zone == SliderZone.RIGHT_SECOND) {
            Intent intent = new Intent(getActivity(), DeviceInfoGridActivity.class);
            intent.putExtra("intent_bean", (Serializable) selectedDevices);
            startActivity(intent);
        }
    }

    private void startP2P(ArrayList<CameraInfo> list, boolean refresh) {
        // An empty list makes no P2P call, and BaseContext.instance is passed rather than the
        // activity.
        if (!list.isEmpty()) {
            P2PService.startLinkMain(BaseContext.instance, list, refresh);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Each row is reparsed from its map into a CameraInfo at tap time, so the position must
        // index the adapter's current data.
        CameraInfo camera = MapParser.parseBean(cameraAdapter.getData().get(position), CameraInfo.class);
        int viewId = v.getId();
        if (viewId == R.id.item_camera_image_iv || viewId == R.id.camera_list_min_item) {//查看相机
            // S1 devices open the station camera list, NVRs open the NVR screen and all others
            // open the device screen. Each is started for a result, so a RESULT_OK return
            // refreshes the list.
            if (DeviceType.S1.equals(camera.getDeviceType())) {
                Intent intent = new Intent(getActivity(), StationCameraListActivity.class);
                intent.putExtra("intent_string", camera);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                Intent intent = new Intent(getActivity(), DeviceType.NVR.equals(camera.getDeviceType()) ? NVRInfoActivity.class : DeviceInfoActivity.class);
                intent.putExtra("intent_string", camera);
                startActivityForResult(intent, REQUEST_CODE);
            }

        } else if (viewId == R.id.item_camera_help_tv) {
            Intent intent = new Intent(getActivity(), CameraOfflineHelpActivity.class);
            intent.putExtra("intent_bean", camera);
            startActivity(intent);
        } else if (viewId == R.id.item_camera_delete_tv) {//删除相机
            // The deleter exists once initData() has run, and DeviceDeleter handles the
            // confirmation.
            if (deleteHelper != null) {
                deleteHelper.confirmDelete(getActivity(), camera);
            }
        } else if (viewId == R.id.item_camera_settings_tv) {//相机设置
            Intent intent = new Intent(getActivity(), CameraSettingsActivity.class);
            intent.putExtra("intent_string", camera);
            // S1 devices also pass their camera id as "intent_type".
            if (DeviceType.S1.equals(camera.getDeviceType())) {
                intent.putExtra("intent_type", camera.getCameraId());
            }
            startActivity(intent);
        } else if (viewId == R.id.item_camera_add_tv) {//相机分享
            Intent intent = new Intent(getActivity(), FamilyListActivity.class);
            intent.putExtra("intent_string", camera);
            startActivity(intent);
        } else if (viewId == R.id.item_camera_record_tv) {//云存储
            Intent intent = new Intent(getActivity(), CloudRecordActivity.class);
            intent.putExtra("intent_bean", camera);
            intent.putExtra("intent_type", 1);
            startActivity(intent);
        } else if (viewId == R.id.item_camera_name_tv) {// 修改名字
            // Renaming is offered only when getShare() is not "1"; otherwise the tap does nothing.
            if (!"1".equals(camera.getShare())) {
                Intent intent = new Intent(getActivity(), DeviceUpdateNameActivity.class);
                intent.putExtra("intent_string", camera.getCameraId());
                startActivityForResult(intent, REQUEST_CODE);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screens started with REQUEST_CODE and RESULT_OK count.
        // needsRefresh then stops the next onResume() from restarting P2P on the old rows.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            needsRefresh = true;
            // The only dismissDialog() call in this class is in onDeviceListResult().
            DialogManager.getInstance().showLoading(getActivity());
            deviceList.startRefresh();
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        CameraInfo camera = MapParser.parseBean(cameraAdapter.getData().get(position), CameraInfo.class);
        // A long press deletes only rows whose getShare() is not "1", while the delete button
        // makes no such check.
        if (!"1".equals(camera.getShare())) {
            if (deleteHelper != null) {
                deleteHelper.confirmDelete(getActivity(), camera);
            }
        }
    }

    @Override
    public void onResult(Object data) {
        // Any data the callback carries is ignored, and the list is always restarted behind a
        // loading dialog.
        DialogManager.getInstance().showLoading(getActivity());
        deviceList.startRefresh();
    }

    @Override
    public void onEntityReceived(LibEntity entity) {
        super.onEntityReceived(entity);

        LogUtil.debug("接收广播" + entity.getTaskId());
        // Broadcasts matter only in list mode. Network success and failure toggle the offline
        // banner, while invites, deletions and additions refresh the list.
        if (intentType == 0) {
            if ("NetWorkStateSucc".equals(entity.getTaskId())) {
                LogUtil.debug("接收网络成功广播");
                adapter.setVisible(R.id.camera_net_error, false);
            } else if ("NetWorkStateFail".equals((entity.getTaskId()))) {
                adapter.setVisible(R.id.camera_net_error, true);
            } else if ("accessInvite".equals(entity.getTaskId()) || "camera_del".equals(entity.getTaskId())
                    || "camera_add".equals(entity.getTaskId())) {
                DialogManager.getInstance().showLoading(getActivity());
                deviceList.startRefresh();
            }
        }
    }

    /*
     * 查询设备分享邀请并提示
     * */
    public void fetchInvitePushList() {
        // The success data holds one entry per pending invite. Each entry builds a hint from
        // username and camera id and raises its own conflict dialog with macId and cameraId, so
        // three invites give three dialogs.
        ServerApi.getInstance().getInvitePushList("getInvitePushList", entity ->
                ServerApi.getInstance().handleResult(entity, status -> {
                    if (status == ResultStatus.SUCCESS) {
                        List<Map<String, Object>> maps = MapParser.getList(entity.getResultMap(), "data");
                        for (Map map : maps) {
                            String macId = MapParser.getString(map, "mac_id");
                            String username = MapParser.getString(map, "username");
                            String cameraId = MapParser.getString(map, "camera_id");

                            String tips = getString(R.string.camera_share_hint, username, cameraId);
                            BaseContext.instance.showConflictDialog(tips, macId, cameraId);
                        }
                    }
                }));
    }
}
