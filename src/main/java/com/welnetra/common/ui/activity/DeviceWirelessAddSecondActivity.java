/*
 * Second step of adding a wireless device. It shows a picture and optional text from the current
 * DeviceType, then either opens DeviceAddErrorDialog with the NIC kind or moves on to
 * DeviceWifiSetActivity. For R1S, initData hides the NIC button and gives the other button a
 * different label.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.norbenia.projectframe.util.ActivityStack;
import com.welnetra.common.R;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.dialog.DeviceAddErrorDialog;
import com.welnetra.common.dialog.AddErrorType;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

public class DeviceWirelessAddSecondActivity extends BaseActivity {

    private MediaPlayer mediaPlayer = new MediaPlayer();
    private DeviceType deviceType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wirelessdevice_addsecond;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = (CommonNavBar) viewHelper.findView(R.id.CommonNavBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, R.drawable.select_btn_nav_icon_home, resources.getText(R.string.Text_W_DeviceAdd_Title).toString());
        navBar.setOnNavBarClick(zone -> {
            if (zone== SliderZone.LEFT_FIRST){
                finish();
            }else if (zone==SliderZone.RIGHT_FIRST){
                ActivityStack.getInstance().finishExcept(MainActivity.class);
            }
        });
        viewHelper.setOnClickListener(R.id.WDevice_NIC, this);
        viewHelper.setOnClickListener(R.id.WDevice_IC, this);
        deviceType = DeviceBindManager.getInstance().getDeviceInfo();
        if (deviceType == null) {
            reportError("设备类型为空");
            return;
        }

        // A second-step GIF of 0 means the type has none of its own, so the default picture is
        // shown.
        viewHelper.setImageRes(R.id.WDevice_Image,deviceType.getSecondStepGif()!=0? deviceType.getSecondStepGif() : R.drawable.prepare_equipment_pic_back);
        // Only a positive resource id replaces the layout's text.
        if (deviceType.getSecondStepText()>0){
            viewHelper.setText(R.id.WDeviceTv,getString(deviceType.getSecondStepText()));
        }
    }

    @Override
    protected void initData() {
        // Uses enum identity rather than the tag comparison; a null deviceType counts as not R1S,
        // so both buttons stay as for any other type.
        viewHelper.setVisible(R.id.WDevice_NIC, DeviceType.R1S != deviceType);
        viewHelper.setText(R.id.WDevice_IC, DeviceType.R1S == deviceType ? getString(R.string.camera_scan_id_next) : getString(R.string.Btn_W_DeviceAddSecond_4));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.WDevice_NIC) {
            // Always opens with the NIC kind whatever the device type, passing the device's tag
            // along.
            new DeviceAddErrorDialog(this, AddErrorType.NIC, deviceType.getDeviceTAG());
        } else if (id == R.id.WDevice_IC) {
            // The next screen reads the device type from DeviceBindManager itself, so no extras
            // are passed.
            startActivity(new Intent(this, DeviceWifiSetActivity.class));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

}
