/*
 * Settings screen with password change, an update check, sign-out and a hidden developer entry. A
 * version newer than the installed one shows a badge. Tapping the version row then opens a dialog
 * whose download progress comes back through a Handler, and the APK is installed when the download
 * finishes. Five quick taps on the user row set the "is_show_develop" preference, and onResume
 * reads it to show the developer entry.
 */
package com.welnetra.common.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.dialog.UpdateDialog;
import com.welnetra.common.service.ApkUpdater;
import com.welnetra.common.ui.activity.ChangePwdActivity;
import com.welnetra.common.ui.activity.DevelopActivity;
import com.welnetra.common.ui.activity.MainActivity;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.ZoneTouchListener;

/**
 * 设置片段类。
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener, ZoneTouchListener {
    public static final String TAG = SettingsFragment.class.getName();
    ApkUpdater updateService;
    /**
     * A sliding window of the last five tap times from the user row, oldest first.
     */
    long[] clickTimestamps = new long[5];


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initViews() {
        CommonNavBar navBar = adapter.getView(R.id.navBar);
        navBar.setupSimple(R.drawable.home_title_left_btn, 0, getString(R.string.settings));
        navBar.setOnNavBarClick(this);

        adapter.setOnClickListener(R.id.setting_change_password_tv, this);
        adapter.setOnClickListener(R.id.settings_version_lay, this);
        adapter.setOnClickListener(R.id.setting_sign_out_tv, this);
        adapter.setText(R.id.settings_account_tv, UserManager.getInstance().getPref("username"));
        adapter.setText(R.id.about_version_tv, getString(R.string.setting_update, AppUtils.getPackageInfo(getContext()).versionName));
        // The badge shows only when version info exists and its version_number is newer than the
        // installed one.
        adapter.setVisible(R.id.update_ship_iv, !(BaseContext.instance.getVersionInfo() == null ||
                !ApkUpdater.isNewerVersion(MapParser.getString(BaseContext.instance.getVersionInfo().getResultMap(), "version_number"))));

        adapter.setOnClickListener(R.id.SettingDevelop, this);
        adapter.setOnClickListener(R.id.SettingUser, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every onResume(), so an unlock persisted in preferences shows the entry again.
        adapter.setVisible(R.id.SettingDevelop, BaseContext.preferences.getBoolean("is_show_develop"));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onZoneTouch(SliderZone zone) {
        // Only the first left nav-bar zone opens the drawer, and the host activity must be a
        // MainActivity for the cast to work.
        if (zone == SliderZone.LEFT_FIRST) {
            ((MainActivity)getActivity()).openDrawer();
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_change_password_tv) {
            getActivity().startActivity(new Intent(getActivity(), ChangePwdActivity.class));
        } else if (v.getId() == R.id.settings_version_lay) {
            // The dialog appears only when version info exists and is newer; in every other case
            // the already-latest toast is shown.
            if (BaseContext.instance.getVersionInfo() != null &&
                    ApkUpdater.isNewerVersion(MapParser.getString(BaseContext.instance.getVersionInfo().getResultMap(), "version_number"))) {
                UpdateDialog updateDialog = new UpdateDialog(getActivity(), BaseContext.instance.getVersionInfo().getResultMap());
                updateDialog.show();
                updateDialog.setUpdateListener(() -> {
                    updateService = new ApkUpdater(getActivity());
                    updateService.download(BaseContext.instance.getVersionInfo().getResultMap(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // what 101 marks a finished download: the dialog closes, the APK
                            // install starts and the badge is hidden. Any other what value is
                            // passed to the dialog as progress.
                            if (msg.what == 101) {
                                ToastUtil.showToast(getString(R.string.The_download_is_complete));
                                updateDialog.dismiss();
                                updateService.installApk();
                                adapter.setVisible(R.id.update_ship_iv, false);
                            } else {
                                updateDialog.updateProgress(msg.what);
                            }
                        }
                    });
                });
            } else {
                ToastUtil.showToast(getString(R.string.Is_the_latest_version));
            }
        } else if (v.getId() == R.id.setting_sign_out_tv) {
            UserManager.getInstance().signOut(getActivity());
        }else if (v.getId() == R.id.SettingDevelop){
            adapter.startActivityFromFragment(this, DevelopActivity.class);
        }else if (v.getId() == R.id.SettingUser){
            // Taps are counted only while the developer entry is still locked.
            if (!BaseContext.preferences.getBoolean("is_show_develop")) {
                checkDevelopUnlock(v);
            }
        }
    }

    /**
     * 1秒内连续点击5次后显示开发选项
     */
    private void checkDevelopUnlock(View view){
        // Drops the oldest time and appends the new one at the end. For taps at 0, 200, 400, 600
        // and 800 ms, the oldest slot holds 0, and 800 − 0 ≤ 1000 unlocks the entry.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0,
                clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        if(SystemClock.uptimeMillis() - clickTimestamps[0] <= 1000){
            // The flag is saved to preferences, so the entry stays visible on later onResume
            // calls.
            BaseContext.preferences.putBoolean("is_show_develop", true);
            adapter.setVisible(R.id.SettingDevelop,true);
        }
    }

}
