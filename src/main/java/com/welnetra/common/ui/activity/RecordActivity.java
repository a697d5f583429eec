/*
 * Shows two recording pages for one camera, camera recordings and TF card playback, in a pager
 * switched only through a two-button radio group. getIntentData reads the camera, the starting tab
 * and the card status. initView then checks the starting tab, builds both fragments with one
 * shared argument Bundle and sets the pager to the matching page. Leaving through the nav back
 * button or the system back key releases the camera fragment's player and pauses TF playback
 * before the screen finishes. The nav right text opens the TF info page under the conditions
 * checked in onClick.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galsania.avlib.core.SdCardStatus;
import com.welnetra.common.R;
import com.welnetra.common.adapter.FragmentListAdapter;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.ui.fragment.BaseFragment;
import com.welnetra.common.ui.fragment.CameraRecordFragment;
import com.welnetra.common.ui.fragment.TFRecordFragment;
import com.welnetra.common.widget.CustomViewPager;

import java.util.ArrayList;

public class RecordActivity extends BaseActivity {

    public static final String TAG = RecordActivity.class.getName();
    RadioButton rightRadio;
    RadioButton leftRadio;

    private RadioGroup tabGroup;
    private CustomViewPager viewPager;
    private int type; // 1 选中左侧录像页，其他值选中TF录像页
    /**
     * Pager index of the shown page, 0 for the camera page and 1 for the TF page, matching the
     * order the fragments are added to the list.
     */
    private int currentIndex = 0;
    private CameraInfo bean;
    public ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
    CameraRecordFragment cameraFragment;
    TFRecordFragment tfFragment;
    SdCardStatus sdCardInfo;
    boolean tfPageShown;

    @Override
    protected int getLayoutId() {
        return R.layout.record_activity;
    }

    @Override
    protected void initView() {
        viewPager = (CustomViewPager) viewUtil.findView(R.id.cotentView);
        viewPager.setCanScroll(false);
        tabGroup = (RadioGroup) viewUtil.findView(R.id.fragment_rg);
        leftRadio = (RadioButton) viewUtil.findView(R.id.fragment_rb_left);
        rightRadio = (RadioButton) viewUtil.findView(R.id.fragment_rb_right);
        // initView needs type, bean and sdCardInfo already read by getIntentData. With no
        // "intent_type" extra, type defaults to 1 and the left tab is shown; for example, a value
        // of 2 checks the right radio and sets index 1.
        if (type == 1) {
            leftRadio.setChecked(true);
            currentIndex = 0;
        } else {
            rightRadio.setChecked(true);
            currentIndex = 1;
        }


        // The listener is attached after the initial setChecked, so the starting check does not
        // call setCurrentItem before the pager has an adapter; the starting page is applied once
        // the adapter is set.
        tabGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.fragment_rb_left) {
                currentIndex = 0;
            } else if (checkedId == R.id.fragment_rb_right) {
                currentIndex = 1;
            }
            viewPager.setCurrentItem(currentIndex);
        });

        cameraFragment = new CameraRecordFragment();
        tfFragment = new TFRecordFragment();


        // One Bundle object is given to both fragments, so each reads the camera under
        // "intent_bean" and the card status under "tf".
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_bean", bean);
        bundle.putSerializable("tf", sdCardInfo);
        cameraFragment.setArguments(bundle);
        tfFragment.setArguments(bundle);
        // The order of these adds fixes which fragment sits at index 0 and 1, which the radio
        // listener's indexes rely on.
        fragments.add(cameraFragment);
        fragments.add(tfFragment);

        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new RecordPageChangeListener(this));
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        bean = (CameraInfo) getIntent().getSerializableExtra("intent_bean");
        type = getIntent().getIntExtra("intent_type", 1);
        sdCardInfo = (SdCardStatus) getIntent().getSerializableExtra("tf");
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Nav back button: stops both players before closing, in the same way as onBackPressed.
        if (id == R.id.NavBar_LeftFirst) {
            if (cameraFragment != null) {
                cameraFragment.releasePlayer();
            }

            if (tfFragment != null) {
                tfFragment.pausePlayback();
            }

            finish();
        } else if (id == R.id.NavBar_RightText11) {
            // The TF info page opens only when the card status is set, getSdExist is nonzero and
            // the TF page is shown. Otherwise the click does nothing.
            if (sdCardInfo != null && sdCardInfo.getSdExist() != 0 && tfPageShown) {

                Intent intent = new Intent(this, TFInfoActivity.class);
                intent.putExtra("intent_bean", sdCardInfo);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, after releasing the camera player and
        // pausing TF playback.
        if (cameraFragment != null) {
            cameraFragment.releasePlayer();
        }

        if (tfFragment != null) {
            tfFragment.pausePlayback();
        }

        finish();
    }
}
