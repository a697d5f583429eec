/*
 * Shows the list served by inviteAndAccessListUrl for one camera, given as a CameraInfo under
 * "intent_string", in a pull-to-refresh list without paging. The list callback shows shareLayout
 * only when the "data" list has entries. The add_family button opens AddFamilyActivity with the
 * same CameraInfo, and an "accessInvite" task result shows the spinner and refreshes the list.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.view.View;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.MapParser;
import com.welnetra.common.R;
import com.welnetra.common.adapter.FamilyListAdapter;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.EmptyStateType;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.universallist.request.RequestParams;
import com.welnetra.common.widget.universallist.view.UniversalRVWithPullToRefresh;

public class FamilyListActivity extends BaseActivity {
    public static final String TAG = FamilyListActivity.class.getName();

    private CommonNavBar navBar;
    private UniversalRVWithPullToRefresh recycleView;
    private CameraInfo cameraInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_list;
    }

    @Override
    protected void initView() {
        navBar = viewHelper.findView(R.id.navBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, 0, getString(R.string.camera_family));
        navBar.setOnNavBarClick(type -> {
            if(type == SliderZone.LEFT_FIRST)finish();
        });
        recycleView = viewHelper.findView(R.id.recycleView);
    }

    @Override
    protected void initData() {
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("intent_string");
        // Without a CameraInfo the screen closes; the return keeps the rest of initData from
        // reading null.
        if (cameraInfo == null) {
            finish();
            return;
        }

        viewHelper.setText(R.id.family_camera_name,cameraInfo.getCameraName());

        RequestParams listRequest = new RequestParams();
        listRequest.setEmptyTip(EmptyStateType.FAMILY_ENPTY);
        listRequest.setApiMethod(ServerApi.getInstance().inviteAndAccessListUrl);
        // The request is keyed by both the station id and the camera id from the CameraInfo.
        listRequest.setParams(ServerApi.getInstance().createCameraParams(cameraInfo.getStationId(),cameraInfo.getCameraId()));
        listRequest.setResultKeys("data");

        FamilyListAdapter familyListAdapter = new FamilyListAdapter(this);
        familyListAdapter.setInvite(cameraInfo.getStationId());

        listRequest.setUrl(TAG);
        // A single request loads everything; there is no page parameter.
        listRequest.setLoadMoreEnabled(false);
        listRequest.setCallbacks(
                entity -> {
                    updateShareLayout(entity);
                }
        );

        recycleView.load(listRequest, familyListAdapter);
    }

    public void updateShareLayout(LibEntity entity) {
        hideLoading();
        // For example, an empty "data" list hides shareLayout, while one entry shows it.
        viewHelper.setVisible(R.id.shareLayout,MapParser.getList(entity.getResultMap(),"data")
                .size() > 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_family) {
            Intent intent = new Intent(FamilyListActivity.this, AddFamilyActivity.class);
            intent.putExtra("intent_string", cameraInfo);
            startActivity(intent);
        }
    }

    @Override
    public void onEntityLoaded(LibEntity entity) {
        super.onEntityLoaded(entity);
        // The spinner shown here is hidden by updateShareLayout once the refreshed list arrives.
        if ("accessInvite".equals(entity.getTaskId())) {
            showLoading();
            recycleView.startRefresh();
        }
    }
}
