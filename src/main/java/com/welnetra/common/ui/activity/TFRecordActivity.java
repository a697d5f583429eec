/*
 * Hosts a TFRecordFragment for a camera's memory-card recordings under a nav bar whose right text
 * opens TFInfoActivity. initIntent reads the camera and card status from the intent, and both are
 * handed unchanged to the fragment under the same keys. The right text starts hidden and is shown
 * by setSdCardInfo once a card is reported. setSdCardInfo and setNavBarVisible are public so
 * callers outside this activity can change the bar.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galsania.avlib.core.SdCardStatus;
import com.welnetra.common.R;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.ui.fragment.TFRecordFragment;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

public class TFRecordActivity extends BaseActivity {
    private CameraInfo cameraBean;
    private CommonNavBar navBar;
    private SdCardStatus sdCardInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_record;
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        // Either extra may be absent, and every use of sdCardInfo here checks for null. initViews
        // relies on these fields already being set.
        cameraBean = (CameraInfo) getIntent().getSerializableExtra("intent_bean");
        sdCardInfo = (SdCardStatus) getIntent().getSerializableExtra("tf");
    }


    @Override
    protected void initViews() {
        navBar = (CommonNavBar) viewHelper.findView(R.id.navBar);
        navBar.setupWithRightText(R.drawable.select_btn_nav_back,getString(R.string.tf_info_title),getString(R.string.tf_title));
        // Hidden until setSdCardInfo sees a card present, which means getSdExist is non-zero.
        viewHelper.setVisible(R.id.NavBar_RightText, false);

        navBar.setOnNavBarClick(type -> {
            if(type == SliderZone.LEFT_FIRST){
                finish();
            }else if(type == SliderZone.RIGHT_TEXT){
                // The click checks the card again, so a tap does nothing when no card is reported.
                if (sdCardInfo != null && sdCardInfo.getSdExist() != 0) {
                    Intent intent = new Intent(TFRecordActivity.this, TFInfoActivity.class);
                    intent.putExtra("intent_bean", sdCardInfo);
                    startActivity(intent);
                }
            }
        });
        // The fragment is added, not replaced, into cloud_fragment, and it reads the same
        // "intent_bean" and "tf" keys from its arguments.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        TFRecordFragment fragment = new TFRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_bean", cameraBean);
        bundle.putSerializable("tf", sdCardInfo);
        fragment.setArguments(bundle);
        fragmentTransaction.add(R.id.cloud_fragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void initData() {
        setSdCardInfo(sdCardInfo);
    }


    @Override
    public void onClick(View v) {

    }

    public void setNavBarVisible(boolean visible) {
        viewHelper.setVisible(R.id.navBar, visible);
    }

    public void setSdCardInfo(SdCardStatus sdCardInfo) {
        this.sdCardInfo = sdCardInfo;
        // This only ever shows the button. A later status without a card stores the new value but
        // leaves the button visible, and the click check then ignores taps.
        if(sdCardInfo!=null && sdCardInfo.getSdExist() != 0) {
            viewHelper.setVisible(R.id.NavBar_RightText, true);
        }
    }

}
