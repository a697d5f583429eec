/*
 * Shows details for one camera. It picks an icon from the camera's type id. Then, unless the
 * camera state is "0", it requests the device detail from the server and fills text views from the
 * result map. A loading indicator is shown before the request and hidden in the result callback,
 * whether the request succeeds or fails.
 */
package com.welnetra.common.ui.activity;

import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.MapParser;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

/**
 * Des: camera info
 */
public class CameraInfoActivity extends BaseActivity {
    private CommonNavBar navBar;
    /**
     * Passed as the request tag to getDeviceDetail.
     */
    public static final String TAG = CameraInfoActivity.class.getName();
    private CameraInfo cameraBean;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_info;
    }

    @Override
    protected void initView() {

        navBar = (CommonNavBar) viewHolder.getView(R.id.navBar);
        navBar.initNavBar(R.drawable.select_btn_nav_back, 0, getString(R.string.camera_info_title));
        navBar.setOnNavBarClick((SliderZone zone) -> {
            if (zone == SliderZone.LEFT_FIRST) finish();
        });
    }

    @Override
    protected void initData() {
        // The camera is read as a serializable from the "intent_string" extra. A missing extra
        // leaves cameraBean null, and the getTypeId call below then throws.
        cameraBean = (CameraInfo) getIntent().getSerializableExtra("intent_string");
        // The cube icon is the fallback for any type id that no branch matches, and A2 also maps
        // to it explicitly.
        int iconId = R.drawable.equipment_name_cube;
        //默认的
        if (cameraBean.getTypeId().equals(DeviceType.A2.getDeviceTAG())) {
            iconId = R.drawable.equipment_name_cube;
        } else if ("RA2".equals(cameraBean.getTypeId())) {
            iconId = R.drawable.equipment_name_low_power;
        } else if (cameraBean.getTypeId().equals(DeviceType.R1S.getDeviceTAG())) {
            iconId = R.drawable.equipment_name_pt;
        } else if (cameraBean.getTypeId().equals(DeviceType.P1.getDeviceTAG())) {
            iconId = R.drawable.equipment_name_four_g;
        } else if (cameraBean.getTypeId().equals(DeviceType.NVR.getDeviceTAG())) {
            iconId = R.drawable.equipment_name_nvr;
        } else if (cameraBean.getTypeId().equals(DeviceType.QJ.getDeviceTAG())) {
            iconId = R.drawable.equipment_name_bullet;
        }

        viewHolder.setImageRes(R.id.DeviceInfo_img, iconId);
        // State "0" only shows a toast and sends no request, so the info fields keep their layout
        // defaults.
        if ("0".equals(cameraBean.getCameraState())) {
            showToast(getString(R.string.DeviceInfoActivity_text_11));
        } else {
            loadDeviceInfo();
        }
    }

    private void loadDeviceInfo() {
        showLoading();
        ServerApi.getInstance().getDeviceDetail(TAG, cameraBean.getCameraId(), (LibEntity entity) -> {
            // handleResult turns the entity into a ResultStatus. hideLoading runs before the
            // status branch, so the spinner is dismissed for success and failure alike.
            ServerApi.getInstance().handleResult(entity, (ResultStatus status) -> {
                hideLoading();
                if (status == ResultStatus.SUCCESS) {
                    showDeviceInfo(entity);
                } else {
                    showToast(status.getMessage());
                }
            });
        });
    }

    private void showDeviceInfo(LibEntity entity) {
        String unknownText = getResources().getString(R.string.DeviceInfoActivity_text_10);
        viewHolder.setText(R.id.DeviceInfo_DeviceType, MapParser.getString(entity.getResultMap(), "mac_type"));
        viewHolder.setText(R.id.DeviceInfo_CurrentWIFI, MapParser.getString(entity.getResultMap(), "wifi_name"));
        String upS = MapParser.getString(entity.getResultMap(), "up_band_width");
        // The "kbps" suffix is added only when the value differs from the localized unknown text.
        // For example, "512" shows as "512kbps", while the unknown text is shown as it is.
        viewHolder.setText(R.id.DeviceInfo_UPStream, upS.equals(unknownText) ? unknownText : upS + "kbps");
        // upS is reused here to hold the downstream bandwidth.
        upS = MapParser.getString(entity.getResultMap(), "down_band_width");
        viewHolder.setText(R.id.DeviceInfo_DownStream, upS.equals(unknownText) ? unknownText : upS + "kbps");
        viewHolder.setText(R.id.DeviceInfo_DeviceIMEI, MapParser.getString(entity.getResultMap(), "mac_id"));
        viewHolder.setText(R.id.DeviceInfo_DeviceIP, MapParser.getString(entity.getResultMap(), "last_login_ip"));
        viewHolder.setText(R.id.DeviceInfo_DeviceMAC, MapParser.getString(entity.getResultMap(), "mac_address"));
    }


    @Override
    public void onClick(View v) {

    }

}
