/*
 * Hosts a CameraRecordFragment for the camera passed under "intent_bean". initData builds that
 * fragment with the same camera as its argument and adds it to the cloud_fragment container. The
 * nav bar's right text calls the fragment's openEventList, and the public setters hide the nav bar
 * or set that right text.
 */
package com.welnetra.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welnetra.common.R;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.ui.fragment.CameraRecordFragment;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

/**
 * 云端录像界面
 */
public class CloudRecordActivity extends BaseActivity {

    private CommonNavBar navBar;
    private CameraInfo camera;
    private CameraRecordFragment recordFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_record;
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Stored for initData, which passes it on to the fragment under the same key.
        camera = (CameraInfo) getIntent().getSerializableExtra("intent_bean");
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.navBar);
        // The right text starts empty; setRightTextVisible later fills it with the event label.
        navBar.setupWithRightText(R.drawable.select_btn_nav_back, "", getString(R.string.video_record));
        navBar.setOnNavBarClick(which -> {
            if (which == SliderZone.LEFT_FIRST) {
                finish();
            }else if (which == SliderZone.RIGHT_TEXT){
                // The null check covers a tap that arrives before initData has created the
                // fragment.
                if (recordFragment!=null){
                    recordFragment.openEventList();
                }
            }
        });
    }

    public void setNavBarVisible(boolean visible){
        viewUtils.setVisible(R.id.navBar,visible);
    }

    public void setRightTextVisible(boolean visible){
        // An empty string is how the right text is hidden, the same state that initView sets up.
        navBar.setRightText(visible ? getString(R.string.video_event) : "");
    }

    @Override
    protected void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        recordFragment = new CameraRecordFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_bean", camera);
        recordFragment.setArguments(bundle);
        transaction.add(R.id.cloud_fragment, recordFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {

    }
}
