/*
 * First step of adding a wireless device. It shows a preparation animation chosen from the
 * DeviceType held by DeviceBindManager and offers two buttons. One button opens
 * DeviceAddErrorDialog for the current device, and the other moves on to
 * DeviceWirelessAddSecondActivity. For the R1S type, the hint color and all three texts are
 * replaced.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;

import com.norbenia.projectframe.util.ActivityStack;
import com.norbenia.projectframe.widget.image.GifView;
import com.welnetra.common.R;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.dialog.DeviceAddErrorDialog;
import com.welnetra.common.dialog.AddErrorType;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

public class DeviceWirelessAddFirstActivity extends BaseActivity {
    /**
     * Created with the activity and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private DeviceType deviceType;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_wirelessdevice_addfirst;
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
        deviceType = DeviceBindManager.getInstance().getDeviceInfo();
        // Returning here leaves both buttons without this class as their listener, so onClick,
        // which reads deviceType, is not reached through them.
        if (deviceType == null) {
            reportError("deviceType 不能为空");
            return;
        }

        viewHelper.setOnClickListener(R.id.WDevice_GLNW, this);
        viewHelper.setOnClickListener(R.id.WDevice_GLW, this);
        GifView gifView = (GifView) viewHelper.findView(R.id.WDevice_GV);
        int firstStepGif = deviceType.getFirstStepGif();
        // A first-step GIF of 0 means the type has none, so the default preparation picture is
        // used.
        gifView.setMovieResource(firstStepGif==0? R.drawable.prepare_equipment_pic_green :firstStepGif);
        // Compares device tags rather than enum identity, so any type whose tag equals the R1S tag
        // gets the R1S texts.
        if (DeviceType.R1S.getDeviceTAG().equals(deviceType.getDeviceTAG())) {
            viewHelper.setTextColor(R.id.hintTv, Color.parseColor("#404040"));
            // The string resource is parsed as HTML, so markup inside it is rendered.
            viewHelper.setText(R.id.WDevice_GLNW, Html.fromHtml(getString(R.string.Btn_W_DeviceAddFirst_5)));
            viewHelper.setText(R.id.hintTv,getString( R.string.Text_W_DeviceAddFirst_6));
            viewHelper.setText(R.id.WDevice_GLW,getString( R.string.Btn_W_DeviceAddFirst_7));
        }
    }

    @Override
    protected void initData() {


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.WDevice_GLNW) {
            // The error kind follows the same tag test as initView: HLNW for R1S and GLNW for
            // every other type. The device tag is passed along as well.
            new DeviceAddErrorDialog(DeviceWirelessAddFirstActivity.this, DeviceType.R1S.getDeviceTAG().equals(deviceType.getDeviceTAG()) ? AddErrorType.HLNW : AddErrorType.GLNW, deviceType.getDeviceTAG());
        } else if (id == R.id.WDevice_GLW) {
            startActivity(new Intent(this,DeviceWirelessAddSecondActivity.class));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
