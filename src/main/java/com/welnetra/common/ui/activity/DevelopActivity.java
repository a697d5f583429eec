/*
 * Developer options screen with two switches and an entry that shows the media library's info in a
 * confirm dialog. Each onResume sets the first switch on and loads the second from the
 * "is_show_link_type" preference. Clicks then write the preferences back. Turning the first switch
 * off stores false under "is_show_develop" and closes the screen.
 */
package com.welnetra.common.ui.activity;

import android.view.View;
import android.widget.Switch;

import com.galsania.avlib.basemedia.MediaControl;
import com.welnetra.common.R;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.util.PrefUtil;

public class DevelopActivity extends BaseActivity {
    /**
     * settingSwitch is not loaded from any preference. onResume forces it on, and a click acts
     * only when it has been turned off.
     */
    private Switch settingSwitch, linkTypeSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_develop;
    }

    @Override
    protected void initView() {
        initNavBar();
        settingSwitch = (Switch) viewHolder.getView(R.id.DevelopSettingSwitch);
        linkTypeSwitch = (Switch) viewHolder.getView(R.id.DevelopIsShowLinkTypeSwitch);
        viewHolder.setOnClickListener(R.id.DevelopSettingSwitch,this);
        viewHolder.setOnClickListener(R.id.DevelopIsShowLinkTypeSwitch,this);
        viewHolder.setOnClickListener(R.id.DevelopAVLibInfo,this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.DevelopSettingSwitch) {
            // Only the off position does anything: the preference is written, then the screen
            // finishes. Turning it back on has no effect.
            if(!settingSwitch.isChecked()) {
                PrefUtil.putBoolean("is_show_develop", false);
                finish();
            }
        } else if (resId == R.id.DevelopIsShowLinkTypeSwitch) {
            // Stores the switch's state as it stands after the click, so each toggle is saved at
            // once.
            PrefUtil.putBoolean("is_show_link_type", linkTypeSwitch.isChecked());
        } else if (resId == R.id.DevelopAVLibInfo) {
            String info = MediaControl.getInstance().getLibInfo();
            // The library text is shown as is, in a dialog with a single confirm button.
            DialogManager.getInstance().showConfirm(this, info, getString(R.string.Common_btn_Sure), null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forced on rather than read from "is_show_develop". The off state is never left on
        // screen, because turning it off finishes the activity.
        settingSwitch.setChecked(true);
        linkTypeSwitch.setChecked(PrefUtil.getBoolean("is_show_link_type"));
    }

    private void initNavBar() {
        CommonNavBar commonNavBar = (CommonNavBar) viewHolder.getView(R.id.CommonNavBar);
        commonNavBar.setupAltStyle(R.drawable.select_btn_nav_back, 0, getString(R.string.Develop_Title));
        commonNavBar.setOnNavBarClick((whichZone) -> {
            // Only the back zone is handled; no right icon is set for this bar.
            if (whichZone == SliderZone.LEFT_FIRST) {
                finish();
            }
        });
    }
}
