/*
 * Collects the Wi-Fi name and password that are handed to DeviceSonicWaveSendActivity. initData
 * pre-fills both fields from the phone's current network when a scan finds it on 2.4 GHz, and
 * otherwise from the last entry saved in WifiPwdDao. The list icon opens a picker dialog once
 * Wi-Fi is on and the location and Wi-Fi state permissions are granted, either straight away or
 * later through onRequestPermissionsResult. The send button checks that a name is present and that
 * the user id, name and password fit in 70 GBK bytes together. sendWifiConfig then stores the
 * password and starts the send screen.
 */
package com.welnetra.common.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.norbenia.projectframe.util.ActivityStack;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.db.WifiPwdDao;
import com.welnetra.common.dialog.WifiListDialog;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceWifiSetActivity extends BaseActivity {
    private EditText wifiNameEdit, wifiPwdEdit;
    private WifiPwdDao wifiConfigHelper;
    private DeviceType deviceType;
    private boolean ssidFound;
    /**
     * GBK byte lengths of the Wi-Fi name and of the user id as text; several paths refresh them,
     * and the send button recomputes both just before its length check.
     */
    private int wifiNameLength, userIdLength;

    private CommonNavBar navBar;

    /**
     * Entries read once from WifiPwdDao in initData, each a map whose "ssidName" key holds a
     * network name.
     */
    private ArrayList<Map<String, Object>> scanResultList;
    /**
     * Set by the permission callback: true when any requested permission came back denied.
     */
    public boolean permissionDenied = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_wifiset;
    }

    @Override
    protected void initView() {
        wifiConfigHelper = new WifiPwdDao(this);
        deviceType = DeviceBindManager.getInstance().getDeviceInfo();
        if (deviceType == null) {
            reportError("设备类型为空");
            return;
        }
        navBar = (CommonNavBar) viewHelper.findView(R.id.CommonNavBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, R.drawable.select_btn_nav_icon_home, "");
        navBar.setOnNavBarClick(zone -> {
            if (zone == SliderZone.LEFT_FIRST) {
                AppUtils.hideKeyboard(this);
                finish();
            } else if (zone == SliderZone.RIGHT_FIRST) {
                ActivityStack.getInstance().finishExcept(MainActivity.class);
            }

        });
        wifiNameEdit = (EditText) viewHelper.findView(R.id.et_wifi_name);
        wifiPwdEdit = (EditText) viewHelper.findView(R.id.et_wifi_pwd);


        viewHelper.setOnClickListener(R.id.iv_wifi_list, this);
        viewHelper.setOnClickListener(R.id.tv_send_wifi, this);
        viewHelper.setOnCheckedChangeListener(R.id.chk_show_pwd, (buttonView, isChecked) -> {
            if (!isChecked) {
                wifiPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                wifiPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });

    }

    @Override
    protected void initData() {
        // The title depends on isResultWifi: the reset text when true, the connect text otherwise.
        navBar.setTitle(resources.getString(deviceType.isResultWifi() ? R.string.Text_DeviceWIFISet_ResetWIFI : R.string.Text_DeviceWIFISet_ConnectWIFI));

        WifiInfo curNetWorkInfo = AppUtils.getConnectionInfo(BaseContext.appContext);
        scanResultList = wifiConfigHelper.getAllWifiPwds();

        if (curNetWorkInfo != null && is24GHzNetwork(curNetWorkInfo)) {
            String ssidName = curNetWorkInfo.getSSID();
            // WifiInfo reports the SSID wrapped in double quotes, so the first and last characters
            // are cut, turning a quoted Home into Home.
            ssidName = ssidName.substring(1, ssidName.length() - 1);
            wifiNameEdit.setText(ssidName);
            try {
                userIdLength = ("" + UserManager.getInstance().getUserId()).getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String psd = wifiConfigHelper.getWifiPwd(ssidName);
            if (!StringUtils.isEmpty(psd)) {
                wifiPwdEdit.setText(psd);
            }
        } else if (scanResultList.size() >= 1) {
            String ssidName = (String) scanResultList.get(scanResultList.size() - 1).get("ssidName");
            if (!StringUtils.isEmpty(ssidName)) {
                wifiNameEdit.setText(ssidName);
            }

            String psd = wifiConfigHelper.getWifiPwd(ssidName);
            if (!StringUtils.isEmpty(psd)) {
                wifiPwdEdit.setText(psd);
            }
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_wifi_list) {
            if (!AppUtils.isWifiEnabled(this)) {
                showToast(getString(R.string.wifi_connect_fail));
                return;
            }
            if (!checkPermissions(4371, Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return;
            }
            showWifiList();
        } else if (id == R.id.tv_send_wifi) {
            // Starts empty so that pwds.length is 0 if GBK encoding throws before it is assigned.
            byte[] pwds = new byte[0];
            try {
                pwds = wifiPwdEdit.getText().toString().getBytes("GBK");
                userIdLength = ("" + UserManager.getInstance().getUserId()).getBytes("GBK").length;
                if (StringUtils.isEmpty(wifiNameEdit.getText().toString())) {
                    wifiNameLength = wifiNameEdit.getText().toString().getBytes("GBK").length * 2;
                } else {
                    wifiNameLength = wifiNameEdit.getText().toString().getBytes("GBK").length;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The empty-name check comes after the byte counting, so the counts taken for an empty
            // name are never compared.
            if (StringUtils.isEmpty(wifiNameEdit.getText())) {
                showToastRes(R.string.wifi_name_empty);
                return;
            }
            // The limit covers user id, name and password together in GBK bytes, where an ASCII
            // character counts 1 and a Chinese character counts 2. Example: user id 123456 (6),
            // name Home (4) and a 12-character ASCII password (12) total 22 and pass, while a
            // total of 71 or more is refused.
            if (userIdLength + wifiNameLength + pwds.length > 70) {
                showToastRes(R.string.wifi_name_pwd_too_long);
                return;
            }
            sendWifiConfig();
        }
    }

    /**
     * 启动超音波发送Wi-Fi账号密码
     */
    private void sendWifiConfig() {
        // Reset on each send, then set when the entered name equals any saved entry.
        ssidFound = false;
        if (scanResultList != null) {
            for (int i = 0; i < scanResultList.size(); i++) {
                String ssid = wifiNameEdit.getText().toString();
                Object ssids = scanResultList.get(i).get("ssidName");

                // The entered String is compared with the map's Object value, so a match needs the
                // stored value to be an equal String.
                if (ssid.equals(ssids)) {
                    ssidFound = true;
                }
            }
        }

        // The two dao calls take their arguments in opposite order: updateWifiPwd gets the
        // password first, while saveWifiPwd gets the name first. Because scanResultList is read
        // only in initData, a name first saved during this visit still takes the save branch on a
        // later send.
        if (ssidFound) {
            wifiConfigHelper.updateWifiPwd(wifiPwdEdit.getText().toString(), wifiNameEdit.getText().toString());
        } else {
            wifiConfigHelper.saveWifiPwd(wifiNameEdit.getText().toString(), wifiPwdEdit.getText().toString());
        }
        // The extras carry the field text untrimmed, under the keys defined by
        // DeviceSonicWaveSendActivity.
        Intent intent = new Intent(this, DeviceSonicWaveSendActivity.class);
        intent.putExtra(DeviceSonicWaveSendActivity.EXTRA_SSID, wifiNameEdit.getText().toString());
        intent.putExtra(DeviceSonicWaveSendActivity.EXTRA_SSID_PWD, wifiPwdEdit.getText().toString());
        startActivity(intent);

    }

    //show wifi list dialog
    private void showWifiList() {
        WifiListDialog wifiListDialog = new WifiListDialog(DeviceWifiSetActivity.this);
        wifiListDialog.show();
        wifiListDialog.refreshList();
        // A chosen network fills the name from its SSID and the password from the saved entry for
        // that name, then refreshes both byte counts.
        wifiListDialog.setResultListener(result -> {
            wifiNameEdit.setText(result.SSID);
            wifiPwdEdit.setText(wifiConfigHelper.getWifiPwd(wifiNameEdit.getText().toString()));
            try {
                userIdLength = ("" + UserManager.getInstance().getUserId()).getBytes("GBK").length;
                wifiNameLength = wifiNameEdit.getText().toString().getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });
    }


    private boolean is24GHzNetwork(WifiInfo wifiInfo) {
        boolean is24G = false;

        // startScan only requests a new scan; getScanResults returns the latest results already
        // available, so the match below may use results from an earlier scan.
        WifiManager wifiManager = (WifiManager) BaseContext.appContext.getApplicationContext().getSystemService(WIFI_SERVICE);
        wifiManager.startScan();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (!scanResults.isEmpty()) {
            for (ScanResult scanResult : scanResults) {
                //匹配到连接Wifi
                if (scanResult.BSSID.equalsIgnoreCase(wifiInfo.getBSSID()) &&
                        scanResult.SSID.equalsIgnoreCase(wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1))) {
                    // Frequencies are in MHz and both bounds are exclusive, so 2412 or 2462 counts
                    // as 2.4 GHz and 5180 does not. The loop stops at the first match, and no
                    // match or an empty result list returns false.
                    if (scanResult.frequency > 2400 && scanResult.frequency < 2500) {
                        is24G = true;
                    }
                    break;
                }
            }
        }

        return is24G;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code that onClick passes to checkPermissions.
            case 4371: {
                permissionDenied = false;
                // The list opens only if no result is PERMISSION_DENIED. An empty grantResults
                // array, as when the request is interrupted, also leaves permissionDenied false
                // and opens the list.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        permissionDenied = true;
                        break;
                    }
                }
                if (!permissionDenied) {
                    showWifiList();
                }
                return;
            }
        }
    }
}
